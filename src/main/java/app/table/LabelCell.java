package app.table;

import app.graph.Node;

/** The cell of a node's label text in a search. */
class LabelCell {
    final CellBuilder owner;
    final Node node;

    LabelCell(CellBuilder owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    boolean isEmpty() {
        // The label is read anew on each call and is null for a node without a label.
        return owner.isEmpty(this, owner.graph.realizerOf(node).getLabelText());
    }
}
