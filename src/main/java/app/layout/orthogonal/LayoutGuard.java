/*
 * A layout stage that registers itself with the given stage and takes that stage's context when it
 * is built. doLayout only clears the ready flag, and does so when the child layouter cannot lay
 * out the graph. canLayout first has the registry prepare with the stored context, then returns
 * the flag.
 */
package app.layout.orthogonal;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.LayoutStage;

/**
 * A helper class to handle canLayout calls.
 */
class LayoutGuard extends AbstractLayoutStage {
    boolean ready = true;
    LayoutStage registry;
    LayoutContext source;


    LayoutGuard(final LayoutStage registry) {
        this.registry = registry;
        this.source = registry.getContext();
        registry.register(this);
    }

    public void doLayout(final Graph graph) {
        if (!getChildLayouter().canLayout(graph)) {
            ready = false;
        }
    }


    public boolean canLayout(final Graph graph) {
        registry.prepare(source);
        return ready;
    }

}
