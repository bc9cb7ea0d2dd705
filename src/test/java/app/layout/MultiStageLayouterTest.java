/*
 * Runs HVTreeLayouter on a root with two children. The root is marked for a vertical subtree
 * through a node map under the layouter's orientation key. runLayout must return node positions
 * and edge paths in a separate result and leave the graph as it was. applyLayoutTo must write the
 * same positions and a bend into the graph.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.tree.HVTreeLayouter;
import org.junit.Test;

public class MultiStageLayouterTest {

    @Test
    public void applyLayoutToWritesBackAndRunLayoutLeavesTheGraph() {
        Graph g = new Graph();
        Node root = g.createNode();
        Node a = g.createNode();
        Node b = g.createNode();
        g.createEdge(root, a);
        g.createEdge(root, b);
        NodeMap orientation = g.createNodeMap();
        orientation.set(root, HVTreeLayouter.VERTICAL_SUBTREE_VALUE);
        g.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, orientation);

        LayoutDataProvider result = new HVTreeLayouter().runLayout(g);
        // The copy was laid out (side by side, through the caller's provider); the graph was not.
        assertEquals(new Point(40, 40), result.getNodeLayout(a).getLocation());
        assertEquals(new Point(80, 40), result.getNodeLayout(b).getLocation());
        assertEquals(1, result.getEdgeLayout(a.firstInEdge()).size());
        // b is still at its start location (0, 0), so runLayout wrote nothing to g.
        assertEquals(new Point(0, 0), g.getLocation(b));

        // The graph is passed both as the layout input and as the target that receives the
        // results.
        new HVTreeLayouter().applyLayoutTo(g, g);
        assertEquals(new Point(40, 40), g.getLocation(a));
        assertEquals(new Point(80, 40), g.getLocation(b));
        assertEquals(new Point(15, 55), g.getBends(b.firstInEdge()).getPoint(0));
    }
}
