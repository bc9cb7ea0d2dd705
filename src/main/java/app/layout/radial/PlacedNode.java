package app.layout.radial;

import app.geom.Bounds;
import app.geom.Placeable;
import app.graph.Node;

/**
 * Pairs a node with the bounds passed to the constructor. The bounds are not recomputed from the
 * graph.
 */
class PlacedNode implements Placeable {

  private Node node;
  private Bounds bounds;

  /**
   * Creates a new placeable node.
   * @param o the node
   * @param bounds the bounds
   */
  PlacedNode(Node o, Bounds bounds) {
      this.node = o;
      this.bounds = bounds;
    }

/**
   * Obtains the node.
   * @return the node
   */
  public Node getNode() {
    return node;
  }

  /**
   * Obtains the bounds of the node.
   * @return the bounds
   */
  public Bounds getBounds() {
    return bounds;
  }
}
