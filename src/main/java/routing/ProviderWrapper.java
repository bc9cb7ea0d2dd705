package routing;

import app.graph.BoolDataProvider;

/**
 * The node id provider while the stage runs: the wrapped id, or the node itself for a node the
 * stage added.
 */
class ProviderWrapper extends app.util.Mapper {
    private final BoolDataProvider inner;

    ProviderWrapper(CycleAwareLayouter stage, BoolDataProvider inner) {
        this.inner = inner;
    }

    public Object get(Object key) {
        Object v = inner.get(key);
        // A missing id falls back to the node itself, so every node has one.
        return v != null ? v : key;
    }
}
