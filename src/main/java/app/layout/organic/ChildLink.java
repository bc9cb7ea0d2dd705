package app.layout.organic;

/** A link from an organic node to a neighbour it must keep apart from. */
final class ChildLink {
  /**
   * separate() reads this to find the pairs it pushes apart.
   */
  final OrganicNode other;

  ChildLink(OrganicNode other) {
    this.other = other;
  }

  OrganicNode getOther() {
    return other;
  }
}
