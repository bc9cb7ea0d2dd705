package app.layout.orthogonal;

import java.util.Comparator;

import app.graph.NodeMap;

/** Orders bus candidates by the score stored for their owner node, lowest first. */
class MapOrder implements Comparator {
  private final NodeMap scores;

  MapOrder(BusRouteBuilder owner, NodeMap scores) {
    this.scores = scores;
  }

  public int compare(Object a, Object b) {
    // Double.compare puts NaN scores after all others and -0.0 before 0.0.
    return Double.compare(scores.getDouble(((BusCandidate) a).getOwner()), scores.getDouble(((BusCandidate) b).getOwner()));
  }
}
