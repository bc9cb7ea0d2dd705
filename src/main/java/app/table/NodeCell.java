package app.table;

import app.graph.Node;

/** The cell of a node's name in a search. */
class NodeCell {
    final CellBuilder owner;
    final Node node;

    NodeCell(CellBuilder owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    boolean isEmpty() {
        // This uses the node's name; LabelCell tests the realizer's label text.
        return owner.isEmpty(this, node.getName());
    }
}
