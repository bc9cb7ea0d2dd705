/*
 * Base for layout nodes: keeps the fixed layer, the replaceable layout parameters, a chain
 * element, an integer value and an attached graph node, and gives defaults for everything else.
 * Lookups for sequence, data, cell, alternate node and rectangle answer null, weight answers 0 and
 * style answers NodeStyle.DEFAULT. Edge, head-node, cell and rectangle searches, and the edge,
 * cell and node binders, throw UnsupportedOperationException, so a subclass must override
 * whichever of these it supports.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.geom.Bounds;
import app.geom.Anchor;

abstract class AbstractLayoutNode implements LayoutNode {
    /**
     * Set through setChain; getIndex reads the position from it, so it must be set before getIndex
     * is called, or that call fails on null.
     */
    ChainElement chain;
    int value;
    final LayerInfo layer;
    LayoutParams params;
    Node node;

    AbstractLayoutNode(LayerInfo layer, LayoutParams params) {
        this.layer = layer;
        this.params = params;
    }

    public NodeStyle getStyle() {
        return NodeStyle.DEFAULT;
    }

    public final LayoutParams getParams() {
        return params;
    }

    public final LayerInfo getLayer() {
        return layer;
    }

    public Edge getEdge() {
        throw new UnsupportedOperationException();
    }

    public Node getHeadNode() {
        throw new UnsupportedOperationException();
    }

    public int getIndex() {
        return chain.getIndex();
    }

    public Node getAltNode() {
        return null;
    }

    public int getValue() {
        return value;
    }

    public void setEdge(Edge li) {
        throw new UnsupportedOperationException();
    }

    public void bindNode(Node u) {
        throw new UnsupportedOperationException();
    }

    public void setChain(ChainElement t) {
        chain = t;
    }

    public void setValue(int i) {
        value = i;
    }

    public NodeSequence getSequence() {
        return null;
    }

    public Object getData() {
        return null;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node u) {
        node = u;
    }

    public ListCell getCell() {
        return null;
    }

    public ListCell findCell(Edge li) {
        throw new UnsupportedOperationException();
    }

    public void setCell(ListCell c1) {
        throw new UnsupportedOperationException();
    }

    public int getWeight() {
        return 0;
    }

    public Bounds getRectAt(int i) {
        return null;
    }

    public Bounds findRect(int index, Anchor anchor) {
        throw new UnsupportedOperationException();
    }

    public void setParams(LayoutParams w) {
        params = w;
    }
}
