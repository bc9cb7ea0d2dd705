package app.layout.tree;

import app.geom.Point;
import app.graph.Edge;
import app.graph.KeyedMap;
import app.graph.Node;
import app.layout.Graph;
import app.layout.PointSequence;

/**
 * The routing step of a TreeLayerStage node: once the nodes have their places, every out-edge of
 * the node that got no connector bends is routed as a bus, with two bends halfway (in layout
 * coordinates) between the bottom of the node and the top of the child.
 */
class TreeLayerPlacer implements EdgeLayouter {
  private final AbstractTreeLayouter owner;
  private final Node node;
  private KeyedMap x;
  private KeyedMap y;

  TreeLayerPlacer(AbstractTreeLayouter owner, Node node) {
    this.owner = owner;
    this.node = node;
  }

  /** Takes the centre coordinates of the placed nodes; the depths are not needed here. */
  public void placeNodes(KeyedMap xCoordinates, KeyedMap yCoordinates, KeyedMap lengthes) {
    // Only the last maps given are used, and finish reads them.
    x = xCoordinates;
    y = yCoordinates;
  }

  private static Point toLayout(LayoutConfig config, double x, double y) {
    return config.getTransform().apply(new Point(x, y));
  }

  public void finish() {
    // A call to finish before placeNodes does nothing.
    if (x == null) {
      return;
    }
    Graph graph = (Graph) node.getGraph();
    LayoutConfig config = owner.getConfig();
    Point s = toLayout(config, x.getDouble(node), y.getDouble(node));
    // Only the y extent of the transformed size is used; abs keeps it positive if the transform
    // flips the sign.
    double sh = Math.abs(toLayout(config, graph.getWidth(node), graph.getHeight(node)).y);
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      PointSequence path = graph.getEdgePath(e);
      // Edges that already have points are left as they are.
      if (path.size() == 0) {
        Node t = e.target();
        Point c = toLayout(config, x.getDouble(t), y.getDouble(t));
        double th = Math.abs(toLayout(config, graph.getWidth(t), graph.getHeight(t)).y);
        // Midway between the bottom of the source (s.y + sh/2) and the top of the child (c.y -
        // th/2). Example: s.y 0, sh 20, c.y 100, th 30 give 47.5.
        double bus = 0.5 * (s.y + sh / 2 + c.y - th / 2);
        // The bends are built in getTransform coordinates and passed through config.apply before
        // they are stored.
        path.addPoint(config.apply(new Point(s.x, bus)));
        path.addPoint(config.apply(new Point(c.x, bus)));
      }
    }
  }
}
