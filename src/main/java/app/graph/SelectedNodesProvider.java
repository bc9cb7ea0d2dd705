package app.graph;

import app.table.GraphTable;
import app.util.Mapper;

/** True for the nodes selected in the editor graph. */
class SelectedNodesProvider extends Mapper {
    private final EdgeRouterBase owner;
    private final GraphTable graph;

    SelectedNodesProvider(EdgeRouterBase owner, GraphTable graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public boolean getBool(Object node) {
        // Anything that is not a Node answers false before the table is asked.
        return node instanceof Node && graph.isSelected(node);
    }
}
