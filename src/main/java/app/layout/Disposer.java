package app.layout;

import app.geom.Point;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Small static helpers on a layout graph: placing and moving nodes, bounds, geometry checks and
 * path reversal.
 */
public class Disposer {
  private Disposer() {
  }

  /**
   * Puts the centre of the node at (x, y).
   */
  public static void place(Graph graph, Node node, double x, double y) {
    graph.setCenter(node, x, y);
  }

  /**
   * Moves the given nodes by (dx, dy), together with the bends of the edges between two moved nodes.
   */
  public static void translate(Graph graph, Cursor nodes, double dx, double dy) {
    Set moved = new HashSet();
    // The cursor is read from where it stands and not reset; a cursor already at its end moves
    // nothing.
    for (; nodes.ok(); nodes.next()) {
      Node n = nodes.node();
      graph.moveBy(n, dx, dy);
      moved.add(n);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // Only edges with both ends moved get their bends shifted; their end points follow anyway,
      // being relative to the node centres.
      if (moved.contains(e.source()) && moved.contains(e.target())) {
        PointSequence path = graph.getPath(e);
        // Bends are absolute, so each one moves by exactly (dx, dy).
        for (int i = 0; i < path.size(); i++) {
          Point p = path.getPoint(i);
          path.setPoint(i, p.x + dx, p.y + dy);
        }
      }
    }
  }

  /**
   * Throws an IllegalStateException if a node box or an edge point of the graph is not finite.
   */
  public static void check(Graph graph) {
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeBox b = graph.getNodeBox(nc.node());
      if (!finite(b.x) || !finite(b.y) || !finite(b.width) || !finite(b.height)) {
        throw new IllegalStateException("Node with a non-finite box: " + b.x + ", " + b.y + ", " + b.width + ", " + b.height);
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      check(graph.getPath(ec.edge()));
    }
  }

  /**
   * Throws an IllegalStateException if a point of the path is not finite.
   */
  public static void check(PointSequence path) {
    // The end points are checked as stored, relative to the node centres.
    check(path.getSourcePoint());
    check(path.getTargetPoint());
    for (int i = 0; i < path.size(); i++) {
      check(path.getPoint(i));
    }
  }

  private static void check(Point p) {
    if (!finite(p.x) || !finite(p.y)) {
      throw new IllegalStateException("Edge path with a non-finite point: " + p.x + ", " + p.y);
    }
  }

  private static boolean finite(double v) {
    // NaN and both infinities fail; any other double, however large, passes.
    return !Double.isNaN(v) && !Double.isInfinite(v);
  }

  /**
   * Returns the union of the boxes of the given nodes; (0, 0, -1, -1) when there are none.
   */
  public static Rectangle2D boundsOf(Graph graph, Cursor nodes) {
    // No edges are passed, so only node boxes count.
    return getBounds(graph, nodes, null);
  }

  public static Rectangle2D bounds(Graph graph, Cursor nodes) {
    return boundsOf(graph, nodes);
  }

  public static Rectangle2D boundingBox(Graph graph, Cursor nodes) {
    return boundsOf(graph, nodes);
  }

  /**
   * Returns the union of the boxes of the given nodes and the absolute points of the given edges;
   * (0, 0, -1, -1) when there are none.
   */
  public static Rectangle2D getBounds(Graph graph, Cursor nodes, EdgeCursor edges) {
    Rectangle2D r = null;
    // The cursor is read from where it stands and not reset.
    for (; nodes.ok(); nodes.next()) {
      NodeBox b = graph.getNodeBox(nodes.node());
      r = add(r, new Rectangle2D.Double(b.x, b.y, b.width, b.height));
    }
    if (edges != null) {
      for (; edges.ok(); edges.next()) {
        // bendsOf gives the full path, so the absolute source and target points count as well as
        // the bends.
        for (Iterator it = graph.bendsOf(edges.edge()).iterator(); it.hasNext();) {
          Point p = (Point) it.next();
          r = add(r, new Rectangle2D.Double(p.x, p.y, 0, 0));
        }
      }
    }
    // Neither nodes nor edge points give an empty rectangle at the origin rather than null.
    return r == null ? new Rectangle2D.Double(0, 0, -1, -1) : r;
  }

  private static Rectangle2D add(Rectangle2D r, Rectangle2D s) {
    if (r == null) {
      return s;
    }
    // The first rectangle is grown in place; it is a fresh copy, so no node box changes.
    r.add(s);
    return r;
  }

  /**
   * Reverses the path: the bends run the other way, and the source and target points change places.
   * This is the path half of an edge reversal.
   */
  public static void dispose(PointSequence path) {
    List bends = new ArrayList();
    // Bends are gathered last to first before clear drops them: S, A, B, C, T becomes T, C, B, A,
    // S.
    for (int i = path.size() - 1; i >= 0; i--) {
      bends.add(path.getPoint(i));
    }
    Point source = path.getSourcePoint();
    // Being relative, the swapped end points fit only once the edge's source and target nodes are
    // swapped too.
    path.setSourcePoint(path.getTargetPoint());
    path.setTargetPoint(source);
    path.clear();
    for (int i = 0; i < bends.size(); i++) {
      path.addPoint((Point) bends.get(i));
    }
  }
}
