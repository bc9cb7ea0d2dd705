package genealogy;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.geom.Point;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.util.NodeMapFactory;

/**
 * LayoutStage implementation which remembers a point of each incoming edge
 * after the delegate has performed the layout.
 */
class EdgePointStage extends AbstractLayoutStage {
  private EdgeMap edgePoints;

  private final FamilyTreeLayouter layouter;

  EdgePointStage(FamilyTreeLayouter layouter, LayoutContext context) {
    super(context);
    this.layouter = layouter;
    edgePoints = NodeMapFactory.createEdgeMap();
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public Point getEdgePoint(Edge edge) {
    return (Point) edgePoints.get(edge);
  }

  public void doLayout(final Graph graph) {
    // Points are read only after the child layout, so they reflect its final result.
    getChildLayouter().doLayout(graph);

    // Visiting each node's in-edges reaches every edge once. Entries persist across calls and are
    // overwritten, and nothing is stored unless the family core is in use.
    if (FamilyTreeLayouter.usesFamilyCoreOf(layouter)) {
      // remember the points that resulted from the layout
      for (Cursor c = graph.nodes(); c.ok(); c.next()) {
        Node node = c.node();
        for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          edgePoints.set(e, graph.getSourcePoint(e));
        }
      }
    }
  }

  /** The layouter this stage wraps: the core whose family-tree data the two passes switch. */
  LayoutContext getData() {
    return getChildLayouter();
  }

  /** The recorded placement of an edge: its position is the x of the remembered source point. */
  EdgePlacement placementOf(Edge edge) {
    Point p = getEdgePoint(edge);
    return new EdgePlacement(p == null ? 0 : p.x);
  }

  /** Where an edge left its source in the last layout. */
  static final class EdgePlacement {
    final double position;

    EdgePlacement(double position) {
      this.position = position;
    }
  }
}
