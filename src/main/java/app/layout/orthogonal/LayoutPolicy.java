package app.layout.orthogonal;

import app.layout.Graph;
import app.layout.LayoutContext;

/**
 * Runs up to two layouters one after the other: the first one, then the second one if it is set.
 */
public class LayoutPolicy implements LayoutContext {
    private LayoutContext firstLayouter;
    private LayoutContext secondLayouter;

    public LayoutPolicy() {
    }

    public LayoutContext getFirstLayouter() {
        return firstLayouter;
    }

    public void setFirstLayouter(LayoutContext firstLayouter) {
        this.firstLayouter = firstLayouter;
    }

    public LayoutContext getSecondLayouter() {
        return secondLayouter;
    }

    public void setSecondLayouter(LayoutContext secondLayouter) {
        this.secondLayouter = secondLayouter;
    }

    public void doLayout(Graph graph) {
        // The first layouter must be set before this runs; canLayout is false while it is null.
        firstLayouter.doLayout(graph);
        // An unset second layouter is skipped, so a one-step policy needs only the first.
        if (secondLayouter != null) {
            secondLayouter.doLayout(graph);
        }
    }

    /** True when the first layouter is set and can lay out the graph, and so can the second if set. */
    public boolean canLayout(Graph graph) {
        return firstLayouter != null && firstLayouter.canLayout(graph)
            && (secondLayouter == null || secondLayouter.canLayout(graph));
    }
}
