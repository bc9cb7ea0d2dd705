package app.graph;

import app.table.GraphTable;
import app.util.Mapper;

/** True for the edges selected in the editor graph. */
class SelectedEdgesProvider extends Mapper {
    private final EdgeRouterBase owner;
    private final GraphTable graph;

    SelectedEdgesProvider(EdgeRouterBase owner, GraphTable graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public boolean getBool(Object edge) {
        // Anything that is not an Edge answers false before the table is asked.
        return edge instanceof Edge && graph.isSelected(edge);
    }
}
