package app.layout.organic;

import app.layout.Graph;
import app.layout.grouping.BoundsCalculator;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

/**
 * BoundsCalculator wrapper that centers the bounds of empty groups on the group node.
 */
final class CenteredBoundsCalculator implements BoundsCalculator {
  private final BoundsCalculator calculator;

  /**
   * Create a new instance of CenteredBoundsCalculator.
   *
   * @param calculator the calculator to wrap.
   */
  public CenteredBoundsCalculator(BoundsCalculator calculator) {
    this.calculator = calculator;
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
    // With no children, the wrapped calculator's size is kept but the frame is moved so its center
    // lies on the group node's center.
    if (children.isEmpty()) {
      Rectangle2D bounds = calculator.calculateBounds(graph, groupNode, children);
      double x = graph.getCenterX(groupNode);
      double y = graph.getCenterY(groupNode);
      // A 20 x 10 result for a group node centred at (100, 50) becomes the frame (90, 45, 20, 10).
      bounds.setFrame(x - bounds.getWidth()*.5, y - bounds.getHeight()*.5, bounds.getWidth(), bounds.getHeight());
      return bounds;
    } else {
      return calculator.calculateBounds(graph, groupNode, children);
    }
  }
}
