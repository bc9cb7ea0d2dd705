package routing;

import app.graph.BoolDataProvider;

/**
 * Answers from the first provider for the keys the selector marks, else from the second.
 */
class CombinedProvider extends app.util.Mapper {
    private final BoolDataProvider selector;
    private final BoolDataProvider marked;
    private final BoolDataProvider other;

    CombinedProvider(BoolDataProvider selector, BoolDataProvider marked, BoolDataProvider other) {
        this.selector = selector;
        this.marked = marked;
        this.other = other;
    }

    public Object get(Object key) {
        // The selector must answer for every key asked. A missing chosen provider yields null.
        BoolDataProvider dp = selector.getBool(key) ? marked : other;
        return dp == null ? null : dp.get(key);
    }
}
