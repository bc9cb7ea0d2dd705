package layout.router.polyline;

import app.graph.EntryList;

/**
 * The path nodes of one routed path, in path order, as candidates for shared segments.
 */
class LabelSet {
  final EntryList ports = new EntryList();
  private final RoutePath path;

  LabelSet(RoutePath path) {
    this.path = path;
    // ports holds the nodes the path has at construction, in path order.
    for (int i = 0; i < path.size(); i++) {
      ports.add(path.getNode(i));
    }
  }

  /** The candidate for the path's node equal to the given one; null if the path has none. */
  Candidate getCandidate(PathNode node) {
    // The candidate wraps the path's own node, not the given one, so its range is the path's.
    int i = path.indexOf(node);
    return i < 0 ? null : new Candidate(path.getNode(i));
  }

  RoutePath getPath() {
    return path;
  }
}
