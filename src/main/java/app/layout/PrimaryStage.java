package app.layout;

import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary stage of a configurable layouter: it places the nodes in the rows and columns of a
 * grid that is about as wide as it is high. The nodes are taken in breadth-first order from the
 * first node of each component, so neighbours land in nearby cells. Every cell is as large as the
 * largest node plus DISTANCE, and each node is centred in its cell.
 */
public class PrimaryStage implements LayoutContext {
    /** The free distance between the largest nodes of neighbouring cells. */
    public static final double DISTANCE = 20;

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        List order = breadthFirst(graph);
        // Cells use the largest width and largest height over all nodes, even if they come from
        // different nodes.
        double cellW = 0;
        double cellH = 0;
        for (int i = 0; i < order.size(); i++) {
            Node n = (Node) order.get(i);
            cellW = Math.max(cellW, graph.getWidth(n));
            cellH = Math.max(cellH, graph.getHeight(n));
        }
        cellW += DISTANCE;
        cellH += DISTANCE;
        // Example: 10 nodes give 4 columns and 3 rows. An empty graph gives 0 columns, and the
        // loop below never divides by it.
        int columns = (int) Math.ceil(Math.sqrt(order.size()));
        for (int i = 0; i < order.size(); i++) {
            Node n = (Node) order.get(i);
            // Example: node 5 of 4 columns lands at column 1, row 1, centred at (1.5 cellW, 1.5
            // cellH).
            graph.setCenter(n, (i % columns + 0.5) * cellW, (i / columns + 0.5) * cellH);
        }
    }

    private static List breadthFirst(Graph graph) {
        List order = new ArrayList();
        NodeMap seen = graph.createNodeMap();
        for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node start = nc.node();
            // Nodes reached from an earlier start are skipped, so each component is laid out once
            // and in one run.
            if (seen.getBool(start)) continue;
            seen.setBool(start, true);
            order.add(start);
            // The list itself serves as the queue: head walks forward while neighbours are
            // appended behind it.
            for (int head = order.size() - 1; head < order.size(); head++) {
                for (Cursor nb = ((Node) order.get(head)).neighbors(); nb.ok(); nb.next()) {
                    Node next = nb.node();
                    if (!seen.getBool(next)) {
                        seen.setBool(next, true);
                        order.add(next);
                    }
                }
            }
        }
        // The map is disposed after the whole traversal, since it is shared by all components.
        graph.disposeNodeMap(seen);
        return order;
    }
}
