/*
 * Checks that SelectionKeyLayout, run on a graph that carries both edge-label and node-label
 * layouts, moves an edge label off a node it covers while leaving a node label exactly where it
 * was. Three nodes sit on a row, one edge spans the outer two, and a slider label at its middle
 * starts on the middle node. The overlap is asserted before doLayout and again after it.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.LabelBox;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelKeys;
import app.layout.LabelSource;
import app.layout.NodeOffsetModel;
import app.layout.SliderModel;
import app.layout.SliderParameter;
import org.junit.Test;

/** Through the joined label placer: after the child, edge labels are placed and node labels stay. */
public class SelectionKeyLayoutTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from an empty graph.
     */
    private final Graph g = new Graph();

    private Node node(double x, double y) {
        Node v = g.createNode();
        g.setLocation(v, x, y);
        return v;
    }

    @Test
    public void edgeLabelsLeaveTheNodesWhileNodeLabelsStay() {
        Node s = node(0, 0);
        Node n = node(100, 0);
        Node t = node(200, 0);
        Edge e = g.createEdge(s, t);
        EdgeLabelLayout label = new EdgeLabelLayout(new LabelBox(0, 0, 20, 10, 0, -1));
        label.setModel(new SliderModel());
        label.setRouteData(new SliderParameter(0.5));
        // A ratio of 0.5 puts the label halfway along the edge from s at x 0 to t at x 200, which
        // is over n at x 100; the assertion just below confirms this start state.
        label.setLocation(label.getModel().createRoute(label.getBox(), g.getBends(e), g.getNodeBox(s),
            g.getNodeBox(t), label.getParameter()));
        EdgeMap edgeLabels = g.createEdgeMap();
        edgeLabels.set(e, new EdgeLabelLayout[] {label});
        g.put(LabelKeys.EDGE_LABEL_LAYOUT_KEY, edgeLabels);
        LabelSource nodeLabel = new LabelSource();
        nodeLabel.setPlacer(new NodeOffsetModel());
        // The node label belongs to n but its box lies near t, at (205, 20); the last two
        // assertions check that this exact position survives the layout.
        nodeLabel.setLocation(new LabelBox(205, 20, 20, 10, 0, -1));
        NodeMap nodeLabels = g.createNodeMap();
        nodeLabels.set(n, new LabelSource[] {nodeLabel});
        g.put(LabelKeys.NODE_LABEL_LAYOUT_KEY, nodeLabels);
        assertTrue(LabelBox.overlaps(label.getBox(), new LabelBox(g.getNodeBox(n)), 0));

        // The constructor argument is passed as given and not checked here; only the resulting
        // label positions are asserted.
        new SelectionKeyLayout(true).doLayout(g);

        assertFalse(LabelBox.overlaps(label.getBox(), new LabelBox(g.getNodeBox(n)), 0));
        assertEquals(205, nodeLabel.getBox().position().x, 0);
        assertEquals(20, nodeLabel.getBox().position().y, 0);
    }
}
