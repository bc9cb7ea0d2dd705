package app.layout;

import app.graph.Edge;
import app.graph.Node;

import java.util.Iterator;
import java.util.Map;

/**
 * Runs a layouter on a copy of a graph, then writes the result back into the caller's layout data or
 * hands it out as a layout data view of the copy.
 */
class PipelineRunner {
  private final LayoutContext layouter;

  PipelineRunner(LayoutContext layouter) {
    this.layouter = layouter;
  }

  /**
   * Lays out a copy of the graph and writes the node boxes and edge paths of the copy into the given
   * layout data. Elements that the layouter removed from the copy keep their old layout.
   */
  void applyLayoutTo(app.graph.Graph graph, LayoutDataProvider layout) {
    // The copy is built with the caller's layout data, so the layouter starts from the current
    // positions.
    GraphCopy copy = new GraphCopy(graph, layout);
    layouter.doLayout(copy);
    // The map keys are nodes of the copy and the values are the caller's nodes. A node the
    // layouter removed from the copy fails containsNode and keeps its old box.
    for (Iterator it = GraphCopy.getNodeMap(copy).entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Node n = (Node) entry.getKey();
      if (copy.containsNode(n)) {
        NodeBox from = copy.getNodeBox(n);
        NodeBox to = layout.getNodeLayout(entry.getValue());
        // The size is set before the location, so the final box is exactly the copy's box.
        to.setSize(from.width, from.height);
        to.setLocation(from.x, from.y);
      }
    }
    for (Iterator it = GraphCopy.getEdgeMap(copy).entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Edge e = (Edge) entry.getKey();
      if (copy.containsEdge(e)) {
        PointSequence from = copy.getPath(e);
        PointSequence to = layout.getEdgeLayout(entry.getValue());
        // Old bends are dropped first; otherwise the copy's bends would be appended after them.
        to.clear();
        for (int i = 0; i < from.size(); i++) {
          to.addPoint(from.getPoint(i));
        }
        // End points are kept apart from the bends, so they are copied separately after the
        // points.
        to.setSourcePoint(from.getSourcePoint());
        to.setTargetPoint(from.getTargetPoint());
      }
    }
  }

  /**
   * Lays out a copy of the graph and returns the copy's layout, asked with the caller's nodes and edges.
   */
  LayoutDataProvider runLayoutOn(app.graph.Graph graph, LayoutDataProvider layout) {
    GraphCopy copy = new GraphCopy(graph, layout);
    // Nothing is copied back here; the result is only readable through the returned view of the
    // copy.
    layouter.doLayout(copy);
    return new DelegatingLookup(copy);
  }
}
