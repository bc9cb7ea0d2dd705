package diagram.layout.layered;

/**
 * Spacing options of the layered coordinate assignment: the free distance between two
 * neighbouring layers and between two neighbouring nodes of one layer.
 */
public class LayoutOptions {
  /**
   * Both distances start at 20, and no method of this class changes them.
   */
  private double layerDistance = 20;
  private double nodeDistance = 20;

  public LayoutOptions() {
  }

  public double getLayerDistance() {
    return layerDistance;
  }

  public double getNodeDistance() {
    return nodeDistance;
  }
}
