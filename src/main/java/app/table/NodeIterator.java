package app.table;

import app.graph.Node;
import java.util.Iterator;

final class NodeIterator implements NodeCursor {
    private final Iterator iterator;
    private final CellBuilder owner;

    NodeIterator(CellBuilder n) {
        this.owner = n;
        iterator = n.graph.nodes(CellBuilder.getScope(n));
    }

    // adds a node cell, plus a label cell for nodes with labels, while the owner has no
    // matches; cells that turn out empty are taken out again
    public boolean advance() {
        boolean rv = false;
        while (iterator.hasNext() && owner.matches.isEmpty()) {
            final Node node = ((Node) iterator.next());
            final NodeCell nodeCell = new NodeCell(owner, node);

            // Indices are taken before adding, so an empty cell can be removed by position. The
            // label cell comes later, so removing it keeps nodeCellIdx valid.
            int nodeCellIdx = owner.cells.size();

            owner.cells.add(nodeCell);
            if (owner.graph.hasLabels(node)) {
                final LabelCell labelCell = new LabelCell(owner, node);
                int labelCellIdx = owner.cells.size();

                owner.cells.add(labelCell);
                rv = true;
                if (labelCell.isEmpty()) {
                    owner.cells.remove(labelCellIdx);
                    rv = false;
                }
            }
            if (!rv && nodeCell.isEmpty()) {
                owner.cells.remove(nodeCellIdx);
            }
        }
        // rv is not reset per node. After a non-empty label cell it stays true until a later
        // labeled node clears it. While it is true, empty node cells are kept and the call reports
        // unfinished.
        return !iterator.hasNext() && !rv;
    }
}
