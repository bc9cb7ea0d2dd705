package app.layout.organic;

import app.geom.Bounds;
import app.geom.Placeable;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.Graph;

/**
 * Helper class that implements {@link app.geom.Boundable} for a node and its spacing.
 */
class NodeBoxInfo implements Placeable {
  private final Node node;
  private final Bounds box;
  private final boolean selected;
  private final SpacingLayouter owner;

  /**
   * Creates a new NodeBoxInfo instance.
   *
   * @param owner the enclosing SpacingLayouter instance.
   * @param n     the wrapped Node.
   * @param g     the layout graph.
   */
  NodeBoxInfo(SpacingLayouter owner, Node n, Graph g) {
    this.owner = owner;
    this.node = n;
    // Half the spacing is added on each side, so two boxes meet exactly when the nodes are one
    // spacing apart.
    this.box = expand(g.getNodeBounds(n), owner.getSpacing() * .5d);
    BoolDataProvider provider = g.getDataProvider(LayoutUtil.SELECTED_KEY);
    // Without a selection provider every node counts as selected.
    this.selected = provider == null || provider.getBool(n);
  }

  /**
   * Gets the space needed for this node (including the spacing).
   *
   * @return the required space.
   */
  public Bounds getBounds() {
    return box;
  }

  /**
   * Checks if this node is marked as selected.
   *
   * @return true if the wrapped node is marked as being selected.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Gets the wrapped node.
   *
   * @return the wrapped node.
   */
  public Node getNode() {
    return node;
  }

  /**
   * Expands the bounds by a spacing.
   *
   * @param b   the bounds to expand.
   * @param spc the spacing.
   *
   * @return the spaced bounds.
   */
  private Bounds expand(Bounds b, double spc) {
    Point p = b.getLocation();
    // Each side grows by spc: bounds (0, 0, 10, 10) with spc 2 become (-2, -2, 14, 14).
    return new Bounds(p.getX() - spc, p.getY() - spc, b.getWidth() + 2 * spc, b.getHeight() + 2 * spc);
  }

}
