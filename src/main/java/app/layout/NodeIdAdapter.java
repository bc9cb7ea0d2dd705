package app.layout;

import app.graph.BoolDataProvider;
import app.util.Mapper;

/**
 * A node id provider that also answers for nodes without a stored id, such as the temporary nodes
 * of a layout step: those are their own id.
 */
class NodeIdAdapter extends Mapper {
    private final BoolDataProvider nodeIds;

    NodeIdAdapter(LabelLayoutStep step, BoolDataProvider nodeIds) {
        this.nodeIds = nodeIds;
    }

    public Object get(Object node) {
        Object id = nodeIds.get(node);
        // A node with no stored id maps to itself, so a non-null node never gets null.
        return id != null ? id : node;
    }
}
