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

    /**
     * Checks what the child sees, then runs the tree layouter; each edge then leaves its source
     * at the source's bottom side.
     */
    static class Probe implements LayoutContext {
        boolean sawTree;
        int edges;
        final LayoutContext inner = new HVTreeLayouter();
        public void doLayout(Graph g) {
            // This is recorded before the inner layout runs, so it reflects the graph exactly as
            // the stage handed it over.
            sawTree = TreeUtils.isTree(g);
            edges = g.edgeCount();
            inner.doLayout(g);
            for (app.graph.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
                // The relative point (0, h/2) puts each edge's start at the centre of its source's
                // bottom side. The last test checks where this ends up for a reversed edge.
                g.setSourcePointRel(ec.edge(), new app.geom.Point(0, g.getHeight(ec.edge().source()) / 2));
            }
        }
        public boolean canLayout(Graph g) {
            return inner.canLayout(g);
        }
    }

    /** Records the selection it finds under the key. */
    static class Core implements LayoutContext {
        BoolDataProvider selection;
        public void doLayout(Graph g) {
            // This reads the provider under the key given by setEdgeKey while the stage still has
            // it registered.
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
        // A spanning tree over 4 nodes has 3 edges. bc and cr are held back from the child.
        assertEquals(3, probe.edges);
        // All five edges are in the graph again after the stage finishes.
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
        // Marking ab forces the tree to be r->a and r->b, even though a->b alone would also give b
        // a parent.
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
        // The marked edge is handed back, so the count stays at 3.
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
        // Using the stage's own sub-stage as the core means the non-tree edges are routed by it.
        stage.setCoreStage(stage.createSubStage());
        // This bend is added before the layout, so the zero-bend check below shows the sub-stage
        // cleared it.
        g.addPoint(ab, new app.geom.Point(500, 500));
        stage.doLayout(g);

        assertTrue(probe.sawTree);
        assertEquals(3, probe.edges);
        assertEquals(4, g.edgeCount());
        // the non-tree edge a->b runs straight; the tree edges keep the tree layouter's bend
        assertEquals(0, g.getBends(ab).size());
        // Tree edges keep the single bend that HVTreeLayouter gives them.
        assertEquals(1, g.getBends(ra).size());
        assertEquals(1, g.getBends(bl).size());
    }

    @Test
    public void theChildGetsARootedTreeWhateverTheEdgeOrderAndTurnedEdgesComeBackWithTheirPaths() {
        // r=0 a=1 b=2 c=3 d=4 e=5 f=6 (cycle r>a>c>d>r, second parents for c and f), then a
        // diamond; both with the edges created child-first, so b>c joins the tree against its
        // direction
        int[][][] cases = {
            {{1, 3}, {2, 3}, {0, 1}, {0, 2}, {3, 4}, {4, 0}, {1, 5}, {5, 6}, {2, 6}},
            {{1, 3}, {2, 3}, {0, 1}, {0, 2}}};
        for (int k = 0; k < cases.length; k++) {
            Graph g = new Graph();
            // k = 0 uses all 7 nodes and k = 1 the first 4.
            Node[] v = new Node[7 - 3 * k];
            for (int i = 0; i < v.length; i++) {
                v[i] = g.createNode();
                // Heights differ per node (10, 20, 30, ...), so c's half height of 20 identifies
                // which end the bottom point lands on.
                g.setSize(v[i], 20, 10 + 10 * i);
            }
            Edge[] es = new Edge[cases[k].length];
            for (int i = 0; i < es.length; i++) {
                es[i] = g.createEdge(v[cases[k][i][0]], v[cases[k][i][1]]);
            }
            TreeReductionStage stage = new TreeReductionStage();
            Probe probe = new Probe();
            stage.setChildLayouter(probe);
            stage.doLayout(g);

            assertTrue(probe.sawTree);
            assertEquals(es.length, g.edgeCount());
            for (int i = 0; i < es.length; i++) {
                Edge e = es[i];
                // Every edge has its original source and target again, including the ones turned
                // for the child.
                assertTrue(e.source() == v[cases[k][i][0]] && e.target() == v[cases[k][i][1]]);
            }
            // the path of the turned edge b>c is turned too: it leaves b at its centre and
            // enters c, its parent in the tree, at c's bottom
            assertEquals(0, g.getSourcePointRel(es[1]).y, 1e-9);
            assertEquals(g.getHeight(v[3]) / 2, g.getTargetPointRel(es[1]).y, 1e-9);
        }
    }
}
