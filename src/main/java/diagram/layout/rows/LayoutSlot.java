/*
 * Base LayerView for layout slots. It keeps the layer context, the parameter binding, the layer
 * cell, an index and one node as its label. Every other query gets an empty answer (null or 0) or
 * throws UnsupportedOperationException. ShapeSlot overrides the edge-list and rectangle
 * operations.
 */
package diagram.layout.rows;

import app.layout.NodeBox;
import app.layout.edges.ChainElement;
import app.layout.edges.LayerInfo;
import app.layout.edges.NodeSequence;
import app.layout.edges.LayoutParams;
import app.layout.edges.NodeStyle;
import app.geom.DoubleRect;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;

abstract class LayoutSlot implements LayerView {
    final LayerInfo context;
    LayoutParams binding;

    ChainElement cell;
    int index;
    Node label;

    LayoutSlot(LayerInfo context, LayoutParams binding) {
        this.context = context;
        this.binding = binding;
    }

    public NodeStyle kind() {
        return NodeStyle.DEFAULT;
    }

    public final LayoutParams getBinding() {
        return binding;
    }

    public final LayerInfo getContext() {
        return context;
    }

    /**
     * Operations that need edge or node sets throw UnsupportedOperationException unless a subclass
     * overrides them.
     */
    public Edge nodeSet() {
        throw new UnsupportedOperationException();
    }

    public Node anchorLabel() {
        throw new UnsupportedOperationException();
    }

    /**
     * Requires setLayer to have been called first; with no cell set, this throws
     * NullPointerException.
     */
    public int cellSize() {
        return cell.getIndex();
    }

    public Node secondaryLabel() {
        return null;
    }

    public int getIndex() {
        return index;
    }

    public void attachNodes(Edge target) {
        throw new UnsupportedOperationException();
    }

    public void attachLabel(Node node) {
        throw new UnsupportedOperationException();
    }

    public void setLayer(ChainElement layer) {
        cell = layer;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public NodeSequence getSequence() {
        return null;
    }

    public Object getPayload() {
        return null;
    }

    public Node getLabel() {
        return label;
    }

    /**
     * Stores the given node as the label that getLabel returns; nothing is removed from any
     * collection.
     */
    public void removeNode(Node target) {
        label = target;
    }

    public ListCell shapes() {
        return null;
    }

    public ListCell findEdgeCursor(Edge edge) {
        throw new UnsupportedOperationException();
    }

    public void removeEntry(ListCell edge) {
        throw new UnsupportedOperationException();
    }

    public int count() {
        return 0;
    }

    public DoubleRect peekAt(int index) {
        return null;
    }

    public DoubleRect computeAt(int index, NodeBox nbox) {
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces the binding given to the constructor; getBinding returns whatever was set last.
     */
    public void setOwner(LayoutParams binding) {
        this.binding = binding;
    }
}
