package app.layout.edges;

import app.layout.CandidateProvider;
import app.layout.NodeBounds;

final class BoundsCopy implements CandidateProvider {
  private final NodeBounds bounds;
  int firstValue;
  int secondValue;

  /**
   * Both index fields are read from the same source at construction; firstValue may be reassigned
   * later, but getIndex always reports the original.
   */
  private BoundsCopy(CandidateProvider key) {
    bounds = key.getBounds();
    this.firstValue = key.getIndex();
    this.secondValue = key.getIndex();
  }

  BoundsCopy(CandidateProvider key, AccessTag tag) {
    this(key);
  }

  public app.layout.PortCandidate getCandidate() {
    return (app.layout.PortCandidate) bounds;
  }

  public app.layout.PortCandidate getPort() {
    return getCandidate();
  }

  public int getIndex() {
    return secondValue;
  }

  public NodeBounds getBounds() {
    return bounds;
  }

  static NodeBounds boundsOf(BoundsCopy key) {
    return key.bounds;
  }
}
