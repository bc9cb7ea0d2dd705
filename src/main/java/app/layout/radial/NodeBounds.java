package app.layout.radial;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Node;

/**
 * Holds bounds as an offset from the reference node's center, so they move with that node;
 * getBounds adds the current center back.
 */
class NodeBounds {

  private Bounds bounds;
  private Node nodeRef, node;

  private final CircularSupport owner;

  /**
     * Creates a new NodeBounds instance.
     * @param o the node
     * @param ref the reference node
     * @param bounds the bounds
     */
    public NodeBounds(CircularSupport owner, 
      Node o, Node ref, Bounds bounds) {
        this.owner = owner;
    this.node = o;
    this.nodeRef = ref;
    // Example: bounds at (110, 50) with the reference center at (100, 40) are stored as (10, 10).
    // If the reference moves to (200, 40), getBounds gives (210, 50).
    Point np = CircularSupport.getGraph(owner).getCenter(this.nodeRef);
        this.bounds = new Bounds(bounds.getX()-np.getX(),
                  bounds.getY()-np.getY(),
                  bounds.getWidth(),
                  bounds.getHeight());
      }

    /**
     * Obtains the reference node.
     * @return the reference of these bounds
     */
    public Node getNode() {
        // Returns the reference node; the node passed as o comes from getSourceNode.
        return nodeRef;
      }

    /**
     * Obtains the relative bounds.
     * @return the bounds relative to the reference node
     */
    public Bounds getRelativeBounds() {
      return bounds;
    }

    /**
     * Obtains the absolute bounds.
     * @return the bounds moved to the reference node's center
     */
    public Bounds getBounds() {
    Point np = CircularSupport.getGraph(owner).getCenter(this.nodeRef);
        return new Bounds(np.getX()+bounds.getX(),
                  np.getY()+bounds.getY(),
                  bounds.getWidth(),
                  bounds.getHeight());
    }

  /**
   * Obtains the node of these bounds.
   * @return the source node for these bounds
   */
  public Node getSourceNode() {
    return node;
  }
}
