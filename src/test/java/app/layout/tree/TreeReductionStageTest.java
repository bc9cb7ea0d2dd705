package app.layout.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.algo.TreeUtils;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import org.junit.Test;

public class TreeReductionStageTest {

    /** Checks what the child sees, then runs the tree layouter. */
    static class Probe implements LayoutContext {
        boolean sawTree;
        int edges;
        final LayoutContext inner = new HVTreeLayouter();
        public void doLayout(Graph g) {
            sawTree = TreeUtils.isTree(g);
            edges = g.edgeCount();
            inner.doLayout(g);
        }
        public boolean canLayout(Graph g) {
            return inner.canLayout(g);
        }
    }

    /** Records the selection it finds under the key. */
    static class Core implements LayoutContext {
        BoolDataProvider selection;
        public void doLayout(Graph g) {
            selection = g.getDataProvider("picked");
        }
        public boolean canLayout(Graph g) {
            return true;
        }
    }

    @Test
    public void childSeesASpanningTreeAndTheOtherEdgesGoToTheCoreStage() {
        Graph g = new Graph();
        Node r = g.createNode();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        Edge ra = g.createEdge(r, a);
        Edge rb = g.createEdge(r, b);
        Edge ac = g.createEdge(a, c);
        Edge bc = g.createEdge(b, c); // a second parent for c
        Edge cr = g.createEdge(c, r); // closes a cycle

        TreeReductionStage stage = new TreeReductionStage();
        Probe probe = new Probe();
        Core core = new Core();
        stage.setChildLayouter(probe);
        stage.setCoreStage(core);
        stage.setEdgeKey("picked");
        stage.doLayout(g);

        assertTrue(probe.sawTree);
        assertEquals(3, probe.edges);
        assertEquals(5, g.edgeCount());
        assertTrue(g.containsEdge(bc) && g.containsEdge(cr));
        assertNotNull(core.selection);
        assertTrue(core.selection.getBool(bc));
        assertTrue(core.selection.getBool(cr));
        assertFalse(core.selection.getBool(ra) || core.selection.getBool(rb) || core.selection.getBool(ac));
        // the key is free again afterwards
        assertEquals(null, g.getDataProvider("picked"));
        // the tree layouter placed the children below and right of the root
        assertTrue(g.getY(a) > g.getY(r) && g.getX(a) > g.getX(r));
    }

    @Test
    public void edgesMarkedAsNonTreeAreNeverTreeEdges() {
        Graph g = new Graph();
        Node r = g.createNode();
        Node a = g.createNode();
        Node b = g.createNode();
        Edge ra = g.createEdge(r, a);
        Edge ab = g.createEdge(a, b);
        Edge rb = g.createEdge(r, b);
        app.graph.EdgeMap non = g.createEdgeMap();
        non.setBool(ab, true);
        g.addDataProvider(TreeReductionStage.NON_TREE_EDGES_KEY, non);
        TreeReductionStage stage = new TreeReductionStage();
        Probe probe = new Probe();
        Core core = new Core();
        stage.setChildLayouter(probe);
        stage.setCoreStage(core);
        stage.setEdgeKey("picked");
        stage.doLayout(g);

        assertTrue(probe.sawTree);
        assertTrue(core.selection.getBool(ab));
        assertFalse(core.selection.getBool(ra) || core.selection.getBool(rb));
        assertEquals(3, g.edgeCount());
    }

    @Test
    public void theSubStageDrawsTheNonTreeEdgesStraight() {
        Graph g = new Graph();
        Node r = g.createNode();
        Node a = g.createNode();
        Node b = g.createNode();
        Node leaf = g.createNode();
        Edge ra = g.createEdge(r, a);
        g.createEdge(r, b);
        Edge ab = g.createEdge(a, b);
        Edge bl = g.createEdge(b, leaf);
        TreeReductionStage stage = new TreeReductionStage();
        Probe probe = new Probe();
        stage.setChildLayouter(probe);
        stage.setCoreStage(stage.createSubStage());
        g.addPoint(ab, new app.geom.Point(500, 500));
        stage.doLayout(g);

        assertTrue(probe.sawTree);
        assertEquals(3, probe.edges);
        assertEquals(4, g.edgeCount());
        // the non-tree edge a->b runs straight; the tree edges keep the tree layouter's bend
        assertEquals(0, g.getBends(ab).size());
        assertEquals(1, g.getBends(ra).size());
        assertEquals(1, g.getBends(bl).size());
    }
}
