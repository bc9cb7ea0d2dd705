package app.layout.orthogonal;

import java.util.Collection;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.layout.Graph;
import app.layout.PortCandidate;

/**
 * Reads the port candidates of an edge end.
 */
class PortCandidateUtil {
  private PortCandidateUtil() {
  }

  /** The Collection of PortCandidate under PortCandidate.SOURCE_KEY or TARGET_KEY, or null. */
  static Collection getCandidates(Graph graph, Edge edge, boolean source) {
    // Callers get null both when no provider is registered and when the stored value is not a
    // Collection.
    BoolDataProvider dp = graph.getDataProvider(source ? PortCandidate.SOURCE_KEY : PortCandidate.TARGET_KEY);
    Object value = dp == null ? null : dp.get(edge);
    return value instanceof Collection ? (Collection) value : null;
  }
}
