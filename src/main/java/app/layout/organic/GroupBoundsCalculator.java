package app.layout.organic;

import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grouping.DefaultBoundsCalculator;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

/**
 * Calculates the bounds for groups, using the group node's own size for empty groups.
 */
class GroupBoundsCalculator extends DefaultBoundsCalculator {
  private final GroupingCore owner;

  /**
   * Creates a new instance of GroupBoundsCalculator.
   *
   * @param owner the layouter that makes use of this bounds calculator.
   */
  GroupBoundsCalculator(GroupingCore owner) {
    this.owner = owner;
  }

  /**
   * Gets the bounds.
   *
   * @param graph     the layout graph.
   * @param groupNode the node that represents the group.
   * @param children  the children of the specified group node.
   * @return the bounds.
   */
  public Rectangle2D calculateBounds(Graph graph, Node groupNode, NodeList children) {
    // An empty group keeps its own current bounds instead of shrinking to nothing.
    if (children.isEmpty()) {
      NodeBox ns = graph.getNodeSize(groupNode);
      return new Rectangle2D.Double(ns.getX(), ns.getY(), ns.getWidth(), ns.getHeight());
    } else {
      return super.calculateBounds(graph, groupNode, children);
    }
  }

}
