package layout.router.polyline;

/**
 * A filter the search applies to each new node: it marks the nodes a rule charges no penalty.
 * The state is 0 for the first node of a path, 1 for an inner node and 2 for a node in the target.
 */
interface PenaltyRule {
  /**
   * Called once per new node, before the cost rules see it. A root gets state 0 even when it
   * already lies in the end box.
   */
  void filter(PathNode node, RouteRun run, byte state);
}
