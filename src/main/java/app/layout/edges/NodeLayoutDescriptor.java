package app.layout.edges;

/**
 * Node-layout descriptor of the layered core: where a node sits in the height of its layer
 * (0 top, 0.5 centre, 1 bottom).
 */
public class NodeLayoutDescriptor {
  /**
   * Starts at the centre; setLayerAlignment takes any value, with no clamping to 0..1.
   */
  private double layerAlignment = 0.5;

  public void setLayerAlignment(double alignment) {
    layerAlignment = alignment;
  }

  public double getLayerAlignment() {
    return layerAlignment;
  }
}
