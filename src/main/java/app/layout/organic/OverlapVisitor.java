package app.layout.organic;

import app.geom.PairVisitor;
import app.geom.Bounds;
import app.graph.NodeMap;

/**
 * PairVisitor that marks selected nodes that overlap with others.
 */
class OverlapVisitor implements PairVisitor {
  private boolean found;
  private final NodeMap marks;

  /**
   * Creates a new instance of OverlapVisitor.
   *
   * @param tmp the map that receives the marks for overlapping selected nodes.
   */
  OverlapVisitor(NodeMap tmp) {
    this.marks = tmp;
  }

  /**
   * Checks if at least one selected node overlapped another node.
   *
   * @return true if at least one selected node overlapped another node, false otherwise.
   */
  public boolean hasConflict() {
    return found;
  }

  /**
   * Visits the specified pair of nodes.
   */
  public void visitPair(Object o1, Object o2) {
    NodeBoxInfo n1 = (NodeBoxInfo) o1;
    NodeBoxInfo n2 = (NodeBoxInfo) o2;
    // Bounds already include half the spacing on each side, so intersecting means the nodes are
    // closer than the spacing.
    if (!Bounds.intersects(n1.getBounds(), n2.getBounds())) {
      return;
    }
    // Only selected nodes are marked; an overlap between two unselected nodes changes nothing.
    if (n1.isSelected()) {
      found = true;
      marks.put(n1.getNode(), true);
    }
    if (n2.isSelected()) {
      found = true;
      marks.put(n2.getNode(), true);
    }
  }
}
