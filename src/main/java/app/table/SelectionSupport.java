package app.table;

import app.graph.DataMap;
import app.graph.EdgeMap;
import app.graph.NodeMap;

/** The selection of an editor graph as data providers: true for each selected element. */
public final class SelectionSupport {
    private SelectionSupport() {
    }

    public static NodeMap selectedNodeMap(GraphTable graph) {
        return fill(graph, graph.getNodeArray());
    }

    public static EdgeMap selectedEdgeMap(GraphTable graph) {
        return fill(graph, graph.getEdgeArray());
    }

    /**
     * The map is a snapshot taken at the call. Every element gets an entry, false when unselected,
     * and later selection changes are not reflected.
     */
    private static DataMap fill(GraphTable graph, Object[] elements) {
        DataMap m = new DataMap();
        for (int i = 0; i < elements.length; i++) {
            m.setBool(elements[i], graph.isSelected(elements[i]));
        }
        return m;
    }
}
