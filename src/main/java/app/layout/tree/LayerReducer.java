package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.layout.EdgeDescriptor;
import app.layout.EdgeInfo;
import app.layout.Graph;

/**
 * Lays out the selected special edges (EdgeDescriptor.isSpecial) as straight lines before the other
 * edges are routed.
 */
class LayerReducer extends SelectionAwareStage {
  /** Key of the graph provider whose value is the EdgeInfo with the default descriptor. */
  static final Object KEY = "LayerReducer.KEY";

  void setSelection(EdgeMap selection) {
    this.selection = selection;
  }

  protected boolean accepts(Graph graph, Edge e) {
    // The selection must be set before this is called. An unselected edge is never accepted.
    if (!selection.getBool(e)) {
      return false;
    }
    BoolDataProvider infos = graph.getDataProvider(EdgeInfo.KEY);
    // The edge's own EdgeInfo wins. Only when there is none is the graph-wide default under KEY
    // used.
    Object d = infos != null ? infos.get(e) : null;
    if (d == null) {
      BoolDataProvider def = graph.getDataProvider(KEY);
      // The default provider is keyed by the graph itself, not by an edge.
      d = def != null ? ((EdgeInfo) def.get(graph)).getDescriptor() : null;
    }
    // An edge with no descriptor at all is not accepted.
    return d != null && ((EdgeDescriptor) d).isSpecial();
  }
}
