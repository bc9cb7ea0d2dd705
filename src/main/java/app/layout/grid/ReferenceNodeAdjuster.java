/*
 * Runs the tree node adjustment, then translates every node so that the reference node ends with
 * zero x and y.
 */
package app.layout.grid;

import app.algo.NodeSelection;
import app.graph.Node;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.tree.TreeNodeAdjuster;

class ReferenceNodeAdjuster extends TreeNodeAdjuster {
    public void adjust(Graph graph) {
        // The reference node is chosen before adjusting, but its position is read after, so the
        // shift cancels wherever the adjustment put it.
        Node reference = NodeSelection.referenceNode(graph);

        super.adjust(graph);

        // Place reference node on the origin
        double dx = -graph.getX(reference);
        // A reference node at (30, -10) gives a shift of (-30, 10) for all nodes.
        double dy = -graph.getY(reference);
        Disposer.translate(graph, graph.getNodeCursor(), dx, dy);
    }
}
