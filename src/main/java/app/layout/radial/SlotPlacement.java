package app.layout.radial;

import app.geom.Bounds;
import app.geom.Placeable;
import app.graph.Node;

/**
 * Holds its own bounds, the target node's bounds and a side.
 */
class SlotPlacement implements Placeable {
    static final byte SIDE_LEFT = 0;
    static final byte SIDE_RIGHT = 1;

    private Bounds bounds;
    private Node node;
  private Bounds targetBounds;
  private byte side;
    
    /**
     * Creates a new placement.
     */
  SlotPlacement(Bounds bounds, Bounds targetBounds,
    Node node, byte side) {
    this.bounds = bounds;
    this.targetBounds = targetBounds;
    this.node = node;
    this.side = side;
  }

  /**
   * Whether this node is on the left side or on the right.
   * @return whether this node is on the left side
   */
  public boolean isLeft() {
    // Only SIDE_LEFT counts as left; any other side byte reads as not left.
    return side == SIDE_LEFT;
  }

  /**
   * Obtains the node.
   * @return the node
   */
  public Node getNode() {
  return node;
  }

    /**
     * Obtains the target bounds.
     * @return the bounds of the target node
     */
    public Bounds getTargetBounds() {
    return targetBounds;
    }

    /**
     * Obtains the bounds.
     * @return the bounds of the element
     */
    public Bounds getBounds() {
    return bounds;
    }
}
