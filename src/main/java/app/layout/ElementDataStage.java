package app.layout;

import app.graph.BoolDataProvider;
import app.geom.Point;

/**
 * Stores the end points of edges with strong port constraints and
 * restores them after the wrapped layout has run.
 */
public class ElementDataStage extends AbstractLayoutStage {

  public boolean canLayout(Graph graph) {
    return true;
  }

  /**
   * The child layout may move the ends of edges; ends bound by a strong port constraint are saved
   * first and written back afterwards.
   */
  public void doLayout(Graph graph) {
    final boolean flagSave = Graph.flag;
    BoolDataProvider sourcePortCandidateDP = graph.getDataProvider(EdgeLabelKeys.SOURCE_KEY);
    BoolDataProvider targetPortCandidateDP = graph.getDataProvider(EdgeLabelKeys.TARGET_KEY);

    // store the end points of edges with strong port constraints
    app.graph.DataMap sources = app.util.NodeMapFactory.createMap();
    // These maps are keyed by edges even though they come from a node map factory.
    app.graph.DataMap targets = app.util.NodeMapFactory.createMap();

    for (app.graph.EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final app.graph.Edge edge = ec.edge();
      if (flagSave) {
        break;
      }
      if (sourcePortCandidateDP != null) {
        ByteFlag sourcePCS = (ByteFlag) sourcePortCandidateDP.get(edge);
        // Weak constraints leave end points free, so only strong ones are recorded.
        if (sourcePCS != null && sourcePCS.isStrong()) {
          sources.set(edge, graph.getSourcePoint(edge));
        }
      }

      if (targetPortCandidateDP != null) {
        ByteFlag targetPCS = (ByteFlag) targetPortCandidateDP.get(edge);
        if (targetPCS != null && targetPCS.isStrong()) {
          targets.set(edge, graph.getTargetPoint(edge));
        }
      }
    }

    // now invoke the child layouters
    layoutChild(graph);

    // restore the stored end points
    for (app.graph.EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final app.graph.Edge edge = ec.edge();
      if (flagSave) {
        break;
      }
      Point src = (Point) sources.get(edge);
      // Edges without a strong constraint on that end have no entry and keep the child layout's
      // result.
      if (src != null) {
        graph.setSourcePoint(edge, src);
      }

      Point tgt = (Point) targets.get(edge);
      if (tgt != null) {
        graph.setTargetPoint(edge, tgt);
      }

    }
  }
}
