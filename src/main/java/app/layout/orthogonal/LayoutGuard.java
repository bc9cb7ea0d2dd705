package app.layout.orthogonal;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;
import app.layout.LayoutGraph;
import app.layout.LayouterDecorator;

/**
 * A helper class to handle canLayout calls.
 */
class LayoutGuard extends AbstractLayoutStage {
    boolean ready = true;
    LayouterDecorator registry;
    LayoutContext source;


    LayoutGuard(final LayouterDecorator registry) {
        this.source = registry.getContext();
        // The guard registers itself with the given decorator when it is created.
        registry.register(this);
    }

    public void doLayout(final LayoutGraph graph) {
        // The child layouter is only queried, never run. Once ready is false, nothing here sets it
        // back to true.
        if (!getChildLayouter().canLayout(graph)) {
            ready = false;
        }
    }


    public boolean canLayout(final LayoutGraph graph) {
        registry.prepare(source);
        return ready;
    }

}
