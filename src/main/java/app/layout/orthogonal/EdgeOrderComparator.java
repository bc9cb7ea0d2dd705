/*
 * Compares edges by an integer cost, where lower values mean the edge has marked ends or
 * restrictive port candidates. A marked source adds -128 and a marked target adds -64. Each end
 * then adds its sideCost, the smallest candidate cost at that end. compare passes the two edge
 * costs to Sorting.compare.
 */
package app.layout.orthogonal;

import app.graph.Edge;
import app.layout.PortCandidate;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 *  Comparator that orders {@link Edge}s by a cost computed from their
 *  marked end nodes and the port candidates at both ends.
 */
class EdgeOrderComparator implements Comparator {
    private static final int LARGE_PENALTY = -128;
    private static final int MEDIUM_PENALTY = -64;
    private static final int SMALL_PENALTY = -16;
    private static final int TINY_PENALTY = -4;
    private static final int MINIMAL_PENALTY = -1;
    private static final int NO_PENALTY = 0;

    private app.layout.Graph layout;
    private OrthogonalEdgeRouter router;

    public EdgeOrderComparator(app.layout.Graph layout, OrthogonalEdgeRouter router) {
        this.layout = layout;
        this.router = router;
    }

    public int compare(Object o1, Object o2) {
        return app.util.Sorting.compare(
                costOf((Edge) o1),
                costOf((Edge) o2));
    }

    /**
     * Example with state zero: an unmarked source with one free candidate allowing all four sides
     * costs -4+4 = 0. A marked target costs -64, and its single fixed candidate allowing one side
     * costs -16+1 = -15. The total is -79. When state is zero and the source is marked, the method
     * returns at once, so no target penalty is added.
     */
    private int costOf(Edge edge) {
        int result = 0;
        if (router.isMarked(edge.source())) {
            result += LARGE_PENALTY;
            if (OrthogonalEdgeRouter.state == 0) {
                return result
                        + sideCost(PortCandidateUtil.getCandidates(layout, edge, true))
                        + sideCost(PortCandidateUtil.getCandidates(layout, edge, false));
            }
        }
        if (router.isMarked(edge.target())) {
            result += MEDIUM_PENALTY;
        }
        result += sideCost(PortCandidateUtil.getCandidates(layout, edge, true));
        result += sideCost(PortCandidateUtil.getCandidates(layout, edge, false));
        return result;
    }

    // lowest cost among the candidates: fixed ones start lower, each allowed direction adds one
    private int sideCost(Collection ports) {
        // No candidates at an end costs nothing. The result starts at 0 and only takes minimums,
        // so it never goes above 0.
        if (ports == null || ports.isEmpty()) return NO_PENALTY;
        int result = NO_PENALTY;
        for (Iterator iterator = ports.iterator(); iterator.hasNext();) {
            PortCandidate candidate = (PortCandidate) iterator.next();
            boolean preplaced = candidate.isFixed();
            if (OrthogonalEdgeRouter.state != 0) return preplaced ? 1 : 0;
            int cost;
            if (preplaced) {
                cost = SMALL_PENALTY;
                if (OrthogonalEdgeRouter.state != 0) cost = TINY_PENALTY;
            } else {
                cost = TINY_PENALTY;
            }
            if (candidate.isInDirection(1)) {
                cost++;
            }
            if (candidate.isInDirection(2)) {
                cost++;
            }
            if (candidate.isInDirection(8)) {
                cost++;
            }
            if (candidate.isInDirection(4)) {
                cost++;
            }
            result = Math.min(cost, result);
            if (OrthogonalEdgeRouter.state != 0) break;
        }
        return result;
    }
}
