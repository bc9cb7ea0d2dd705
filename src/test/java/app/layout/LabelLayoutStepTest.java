/*
 * Checks LabelLayoutStep.applyLayout. It moves edge labels to free slider ratios and node labels
 * off nodes they do not belong to, and runs the policy's second layouter on a graph that has extra
 * margin nodes and a wrapped id provider. Afterwards it removes those nodes and puts back the
 * caller's providers. The second test enables the step and checks that only labels of edges marked
 * true in the passed map move. One fixture is shared: s, n and t on a row 100 apart, with u below
 * n.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.LabelBox;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.grouping.GroupingKeys;
import org.junit.Test;

public class LabelLayoutStepTest {
    /**
     * The fields start in the order they are declared. The graph must be created before the node
     * fields call node(), or those calls would fail on a null graph.
     */
    private Graph g = new Graph();
    private Node s = node(0, 0);
    private Node n = node(100, 0);
    private Node t = node(200, 0);
    private Node u = node(100, 150);

    private Node node(double x, double y) {
        Node v = g.createNode();
        g.setLocation(v, x, y);
        return v;
    }

    /** A 20x10 slider label at the middle of the edge, i.e. on top of node n. */
    private EdgeLabelLayout sliderLabel(Edge e) {
        // The box is created at the origin and then placed by the slider model from the edge's
        // bends, its end boxes and the ratio 0.5.
        EdgeLabelLayout label = new EdgeLabelLayout(new LabelBox(0, 0, 20, 10, 0, -1));
        label.setModel(new SliderModel());
        label.setRouteData(new SliderParameter(0.5));
        label.setLocation(label.getModel().createRoute(label.getBox(), g.getBends(e), g.getNodeBox(e.source()),
            g.getNodeBox(e.target()), label.getParameter()));
        return label;
    }

    /**
     * A null own checks against every node. Otherwise the label's own node is skipped, because a
     * node label may touch its node.
     */
    private boolean onAnyNodeBut(LabelBox box, Node own) {
        for (int i = 0; i < g.getNodeArray().length; i++) {
            Node v = g.getNodeArray()[i];
            if (v != own && LabelBox.overlaps(box, new LabelBox(g.getNodeBox(v)), 0)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void labelsMoveToFreeCandidatesAndTheCallersProvidersComeBack() {
        Edge e = g.createEdge(s, t);
        // Both labels start at ratio 0.5, on top of n and on top of each other, so the step has to
        // separate them.
        final EdgeLabelLayout a = sliderLabel(e);
        final EdgeLabelLayout b = sliderLabel(e);
        EdgeMap edgeLabels = g.createEdgeMap();
        edgeLabels.set(e, new EdgeLabelLayout[] {a, b});
        g.put(LabelKeys.EDGE_LABEL_LAYOUT_KEY, edgeLabels);
        // a node label of n sitting on node t
        LabelSource nodeLabel = new LabelSource();
        nodeLabel.setPlacer(new NodeOffsetModel());
        // At (205, 20) this box lies on t, a node the label does not belong to.
        nodeLabel.setLocation(new LabelBox(205, 20, 20, 10, 0, -1));
        NodeMap nodeLabels = g.createNodeMap();
        nodeLabels.set(n, new LabelSource[] {nodeLabel});
        g.put(LabelKeys.NODE_LABEL_LAYOUT_KEY, nodeLabels);

        // Both placement maps and the id map are registered so the assertions can check by
        // identity that the step puts the same objects back.
        EdgeMap sourcePlacement = g.createEdgeMap();
        sourcePlacement.set(e, ByteFlag.create((byte) 4, false));
        EdgeMap targetPlacement = g.createEdgeMap();
        targetPlacement.set(e, ByteFlag.create((byte) 8, false));
        NodeMap ids = g.createNodeMap();
        g.put(EdgeLabelKeys.SOURCE_PLACEMENT_KEY, sourcePlacement);
        g.put(EdgeLabelKeys.TARGET_PLACEMENT_KEY, targetPlacement);
        g.put(GroupingKeys.nodeIdKey, ids);

        LabelLayoutStep step = new LabelLayoutStep();
        step.setMargin(0.1);
        final int[] seenNodes = new int[1];
        final BoolDataProvider[] seenIds = new BoolDataProvider[1];
        // The second layouter only records what it sees: the node count and the id provider during
        // the policy run.
        step.getLayoutPolicy().setSecondLayouter(new LayoutContext() {
            public void doLayout(Graph graph) {
                seenNodes[0] = graph.nodeCount();
                seenIds[0] = graph.getDataProvider(GroupingKeys.nodeIdKey);
            }

            public boolean canLayout(Graph graph) {
                return true;
            }
        });
        // The third argument is an empty edge map, so no edge is marked here.
        step.applyLayout(g, null, g.createEdgeMap());

        // the edge runs from (15, 15) to (215, 15); only ratios 0.25 and 0.75 are off the nodes
        double ra = ((SliderParameter) a.getParameter()).getRatio();
        // A sum of 1 with a minimum of 0.25 means one label sits at 0.25 and the other at 0.75. At
        // 0.25 the centre x is 15 + 200*0.25 = 65.
        double rb = ((SliderParameter) b.getParameter()).getRatio();
        assertEquals(1.0, ra + rb, 1e-9);
        assertEquals(0.25, Math.min(ra, rb), 1e-9);
        assertEquals(15 + 200 * ra, a.getBox().getCenter().x, 1e-9);
        assertEquals(15, a.getBox().getCenter().y, 1e-9);
        assertFalse(onAnyNodeBut(a.getBox(), null));
        assertFalse(onAnyNodeBut(nodeLabel.getBox(), n));
        assertFalse(LabelBox.overlaps(nodeLabel.getBox(), a.getBox(), 0)
            || LabelBox.overlaps(nodeLabel.getBox(), b.getBox(), 0));
        // The stored data must equal what the model derives from the final box and n's box, so the
        // data and the new position agree.
        assertEquals(nodeLabel.getModel().createData(nodeLabel.getBox(), g.getNodeBox(n)), nodeLabel.getUserData());

        // four margin bars while the policy ran, with the ids wrapped; all gone and restored after
        assertEquals(8, seenNodes[0]);
        // The policy saw a different id provider object from the one the caller registered.
        assertNotSame(ids, seenIds[0]);
        assertEquals(4, g.nodeCount());
        assertSame(ids, g.getDataProvider(GroupingKeys.nodeIdKey));
        assertSame(sourcePlacement, g.getDataProvider(EdgeLabelKeys.SOURCE_PLACEMENT_KEY));
        assertSame(targetPlacement, g.getDataProvider(EdgeLabelKeys.TARGET_PLACEMENT_KEY));
    }

    /**
     * e1 runs from s to t through n; e2 runs from u up to n. Both labels start on n, but only e1
     * is marked true.
     */
    @Test
    public void whenEnabledOnlyLabelsOfTheGroupsMarkedTrueMove() {
        Edge e1 = g.createEdge(s, t);
        Edge e2 = g.createEdge(u, n);
        EdgeLabelLayout moved = sliderLabel(e1);
        EdgeLabelLayout kept = sliderLabel(e2);
        // The box and parameter objects are kept so identity checks can show the unmarked label
        // was not touched at all.
        LabelBox keptBox = kept.getBox();
        Object keptParam = kept.getParameter();
        EdgeMap edgeLabels = g.createEdgeMap();
        edgeLabels.set(e1, new EdgeLabelLayout[] {moved});
        edgeLabels.set(e2, new EdgeLabelLayout[] {kept});
        g.put(LabelKeys.EDGE_LABEL_LAYOUT_KEY, edgeLabels);
        EdgeMap groups = g.createEdgeMap();
        groups.set(e1, true);

        LabelLayoutStep step = new LabelLayoutStep();
        step.setEnabled(true);
        step.setMargin(0.1);
        step.applyLayout(g, null, groups);

        assertTrue(((SliderParameter) moved.getParameter()).getRatio() != 0.5);
        assertFalse(onAnyNodeBut(moved.getBox(), null));
        assertSame(keptParam, kept.getParameter());
        assertSame(keptBox, kept.getBox());
        // No provider is left under DEFAULT_OWNER after the run.
        assertNull(g.getDataProvider(LayoutContext.DEFAULT_OWNER));
        assertEquals(4, g.nodeCount());
    }
}
