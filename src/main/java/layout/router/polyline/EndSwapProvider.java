package layout.router.polyline;

import app.graph.BoolDataProvider;
import app.graph.EdgeMap;

/**
 * A provider that edge grouping installs in place of a per-end provider: for a flagged (reversed)
 * edge it answers with the saved value of the other end, otherwise with the saved value of its
 * own end.
 */
abstract class EndSwapProvider extends app.util.Mapper {
  final LabelGroupRouter router;

  EndSwapProvider(LabelGroupRouter router) {
    this.router = router;
  }

  abstract BoolDataProvider own();

  abstract BoolDataProvider other();

  public Object get(Object edge) {
    // The flag map is read at each call. Without a flag map, every edge reads its own end.
    EdgeMap flagged = LabelGroupRouter.getFlaggedEdges(router);
    BoolDataProvider dp = flagged != null && flagged.getBool(edge) ? other() : own();
    // A missing provider for the chosen end gives null; there is no fallback to the other end.
    return dp == null ? null : dp.get(edge);
  }
}
