package app.graph;

import app.util.Mapper;

/** Marks the elements whose labels a label placer places: the edges the edge map marks true. */
class SelectedLabelsProvider extends Mapper {
    private final SelectionLabelLayout owner;
    private final app.layout.Graph graph;
    private final EdgeMap selectedEdges;

    SelectedLabelsProvider(SelectionLabelLayout owner, app.layout.Graph graph, EdgeMap selectedEdges) {
        this.owner = owner;
        this.graph = graph;
        this.selectedEdges = selectedEdges;
    }

    public boolean getBool(Object element) {
        // Nodes and other elements answer false without reaching the edge map, so only edges the
        // map marks true get their labels placed.
        return element instanceof Edge && selectedEdges.getBool(element);
    }
}
