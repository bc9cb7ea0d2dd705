package app.layout.edges;

/**
 * A separately layered component: its layers and, per layer, the extents of its nodes.
 */
class LayeredComponent {
  private final NodeSequence layers;
  /**
   * Held as given, not copied; extents[i] belongs to the i-th layer.
   */
  private final double[][] extents;

  LayeredComponent(NodeSequence layers, double[][] extents) {
    this.layers = layers;
    this.extents = extents;
  }

  NodeSequence getLayers() {
    return layers;
  }

  /** Per layer: the width and the height its nodes take. */
  double[][] getExtents() {
    return extents;
  }
}
