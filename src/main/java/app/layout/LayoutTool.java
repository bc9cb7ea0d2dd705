package app.layout;

import app.graph.Cursor;

import java.awt.geom.Rectangle2D;

/** Layout helpers. */
public class LayoutTool {
  private LayoutTool() {}

  /** The smallest rectangle around the boxes of the given nodes (empty at the origin for none). */
  public static Rectangle2D getBoundingBox(Graph g, Cursor nodes) {
    // Null until the first node, so an empty cursor gives an empty box at the origin.
    Rectangle2D r = null;
    for (; nodes.ok(); nodes.next()) {
      NodeBox b = g.getNodeBox(nodes.node());
      // A fresh rectangle, so add grows r without changing any node's box.
      Rectangle2D nb = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
      if (r == null) r = nb; else r.add(nb);
    }
    return r == null ? new Rectangle2D.Double() : r;
  }
}
