package routing;

import java.util.Set;

/**
 * Marks the edges the final router routes: the cut edges and every edge outside the fixed set.
 */
class LayoutSnapshotFilter extends app.util.Mapper {
    private final Set fixed;
    private final Set cut;

    LayoutSnapshotFilter(CycleAwareLayouter stage, Set fixed, Set cut) {
        this.fixed = fixed;
        this.cut = cut;
    }

    public Object get(Object edge) {
        // A cut edge is routed even when it is also in the fixed set.
        return Boolean.valueOf(cut.contains(edge) || !fixed.contains(edge));
    }
}
