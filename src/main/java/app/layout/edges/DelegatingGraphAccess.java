package app.layout.edges;

import app.geom.DoubleRect;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.ListCell;

/**
 * Delegates information to a base graph access.
 */
class DelegatingGraphAccess implements GraphAccess {
    // graph access to delegate to
    private GraphAccess delegate;

    // the cached array
    private DoubleRect[] cachedArray;

    /**
     * Creates a new instance delegating all methods to the given base access
     * instance.
     */
    public DelegatingGraphAccess(GraphAccess delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a lazily created buffer of four rectangles.
     */
    public DoubleRect[] getBuffers() {
        // The array is created on the first call and reused after that; its four slots stay null
        // until callers fill them.
        if (cachedArray == null) {
            cachedArray = new DoubleRect[4];
        }
        return cachedArray;
    }

    /**
     * Every method except getBuffers forwards unchanged to the delegate, so this class only adds
     * the buffer cache.
     */
    public void releaseNode(Edge edge) {
        delegate.releaseNode(edge);
    }

    public ListCell getNodeData() {
        return delegate.getNodeData();
    }

    public PortAccessor getRowBefore(int index) {
        return delegate.getRowBefore(index);
    }

    public double getHeadValue(int index) {
        return delegate.getHeadValue(index);
    }

    public EdgeList getEdgeData() {
        return delegate.getEdgeData();
    }

    public PortAccessor getRow(int index) {
        return delegate.getRow(index);
    }

    public double getTailValue(int index) {
        return delegate.getTailValue(index);
    }

    public PortAccessor getRowAfter(int index) {
        return delegate.getRowAfter(index);
    }

    public double getLayerValue(int index) {
        return delegate.getLayerValue(index);
    }

    public int getArrayIndex(int index) {
        return delegate.getArrayIndex(index);
    }

    private final app.graph.EntryList items = new app.graph.EntryList();

    /** Files a loop edge at this node. */
    public void addItem(Edge edge) {
        items.add(edge);
    }

    /** The loop edges filed here. */
    public app.graph.EntryList items() {
        return items;
    }

    /** The first cell of the loop edges filed here. */
    public ListCell edges() {
        return items.firstCell();
    }

    /** The port row before the middle of the given side. */
    public PortRow getRowA(int side) {
        return (PortRow) getRowBefore(side);
    }

    /** The port row in the middle of the given side. */
    public PortRow getRowC(int side) {
        return (PortRow) getRow(side);
    }

    /** The port row after the middle of the given side. */
    public PortRow getRowD(int side) {
        return (PortRow) getRowAfter(side);
    }
}
