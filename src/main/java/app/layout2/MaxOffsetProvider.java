/*
 * Forwards get, getBool and getInt to the wrapped provider, but raises getDouble to at least the
 * node's offset from the OffsetProvider, queried with the stored flag: a delegate value 4.0 and an
 * offset 6.5 give 6.5.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.Node;

final class MaxOffsetProvider implements BoolDataProvider {
    MaxOffsetProvider(OffsetProvider outer, BoolDataProvider delegate, boolean offsetType) {
        this.outer = outer;
        this.delegate = delegate;
        this.includeOffset = offsetType;
    }

    public Object get(Object node) {
        return delegate.get(node);
    }

    public boolean getBool(Object node) {
        return delegate.getBool(node);
    }

    public double getDouble(Object node) {
        return Math.max(delegate.getDouble(node), outer.offsetOf((Node) node, includeOffset));
    }

    public int getInt(Object node) {
        return delegate.getInt(node);
    }

    BoolDataProvider delegate;
    boolean includeOffset;
    private final OffsetProvider outer;

}
