package app.layout.orthogonal;

import java.util.Comparator;

/** Orders bus candidates by span, longest first. */
class CandidateOrder implements Comparator {
  CandidateOrder(BusRouteBuilder owner) {
  }

  public int compare(Object a, Object b) {
    // Comparing b with a reverses the order; equal spans compare as 0.
    return Double.compare(((BusCandidate) b).getSpan(), ((BusCandidate) a).getSpan());
  }
}
