/*
 * checks that EdgeDataCopier, built from an EdgeMapper and four edge maps, copies values when an
 * edge is split into pieces or several edges are merged into one. Values on an edge go to the new
 * edges, values on its dual go to their duals, which the copier finds through the mapper's dual
 * pairs. A mark goes to a single piece on a split and is or-ed on a merge, while the index follows
 * the first edge. setUp makes a fresh graph, maps and copier for each test.
 */
package yext.layout.orthogonal.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.layout.Graph;
import org.junit.Before;
import org.junit.Test;
import yext.layout.router.EdgeMapper;

public class EdgeDataCopierTest {
    private Graph graph;
    private Node u;
    private Node v;
    private EdgeMap primary;
    private EdgeMap secondary;
    private EdgeMap marks;
    private EdgeMap indexes;
    private EdgeMapper mapper;
    private EdgeDataCopier copier;

    @Before
    public void setUp() {
        graph = new Graph();
        u = graph.createNode();
        v = graph.createNode();
        primary = graph.createEdgeMap();
        secondary = graph.createEdgeMap();
        marks = graph.createEdgeMap();
        indexes = graph.createEdgeMap();
        mapper = new EdgeMapper();
        copier = new EdgeDataCopier(mapper, primary, secondary, marks, indexes);
    }

    /**
     * every edge runs from u to v; only edge identity and the map values matter here.
     */
    private Edge edge() {
        return graph.createEdge(u, v);
    }

    @Test
    public void aSplitCopiesTheValuesToThePiecesAndTheirDuals() {
        Edge e = edge();
        Edge dual = edge();
        // the copier finds each edge's dual through these pairs, so pieces and merged edges get
        // duals too.
        mapper.setDual(e, dual);
        primary.set(e, true);
        secondary.set(dual, true);
        marks.set(e, true);
        marks.set(dual, true);
        indexes.set(e, 7);
        Edge a = edge();
        Edge b = edge();
        Edge da = edge();
        Edge db = edge();
        mapper.setDual(a, da);
        mapper.setDual(b, db);

        // a is the first piece and b the last, which decides where the marks land.
        copier.edgeSplit(e, new Edge[] {a, b});

        // primary values stay on the pieces and secondary values on their duals, with no crossing
        // over.
        assertTrue(primary.getBool(a) && primary.getBool(b));
        assertFalse(primary.getBool(da) || primary.getBool(db));
        assertFalse(secondary.getBool(a) || secondary.getBool(b));
        assertTrue(secondary.getBool(da) && secondary.getBool(db));
        // index 7 reaches both a piece and a dual, here a and db.
        assertEquals(7, indexes.getInt(a));
        assertEquals(7, indexes.getInt(db));
        // the mark goes to the first piece, the dual mark to the last piece's dual
        assertTrue(marks.getBool(a) && !marks.getBool(b));
        assertTrue(marks.getBool(db) && !marks.getBool(da));
    }

    @Test
    public void aMergeOrsTheMarksAndTakesTheRestFromTheFirstEdge() {
        Edge a = edge();
        Edge b = edge();
        Edge da = edge();
        Edge db = edge();
        mapper.setDual(a, da);
        mapper.setDual(b, db);
        // secondary is set on a itself and primary on its dual da, so the expected values show
        // which side each copy lands on.
        secondary.set(a, true);
        primary.set(da, true);
        indexes.set(a, 3);
        indexes.set(b, 9);
        marks.set(b, true);
        Edge merged = edge();
        Edge mergedDual = edge();
        mapper.setDual(merged, mergedDual);

        copier.edgesMerged(new Edge[] {a, b}, merged);

        // only b was marked, yet merged is marked, so the marks are or-ed; neither da nor db was
        // marked, so mergedDual stays unmarked.
        assertTrue(marks.getBool(merged));
        assertFalse(marks.getBool(mergedDual));
        assertTrue(secondary.getBool(merged) && !primary.getBool(merged));
        assertTrue(primary.getBool(mergedDual));
        // 3 comes from a, the first edge; b's 9 is dropped for both merged and its dual.
        assertEquals(3, indexes.getInt(merged));
        assertEquals(3, indexes.getInt(mergedDual));
    }

    @Test
    public void nullDualsAreAcceptedAndGetNoValues() {
        // no setDual calls here, so every dual the copier looks up is null.
        Edge e = edge();
        marks.set(e, true);
        primary.set(e, true);
        Edge a = edge();
        Edge b = edge();

        copier.edgeSplit(e, new Edge[] {a, b});
        // merges the pieces back into e after the split, again with null duals.
        copier.edgesMerged(new Edge[] {a, b}, e);

        assertTrue(primary.getBool(a) && primary.getBool(b) && marks.getBool(a) && marks.getBool(e));
        // nothing is stored under a null key, so no value was written for the missing duals.
        assertNull(primary.get(null));
        assertNull(indexes.get(null));
        assertNull(marks.get(null));
    }
}
