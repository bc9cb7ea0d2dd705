/*
 * Pins down the rules of the base graph model. Hiding, unhiding, removing and reinserting must
 * keep node and edge indices dense and adjacency intact. A node map must convert one stored value
 * across its typed getters. Cursors must keep stepping while elements are removed under them.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the basic model that the layouters rest on. */
public class BasicModelTest {

    @Test
    public void hideAndReinsertKeepIndicesDenseAndEdgesAttached() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        Edge ab = g.createEdge(a, b);
        Edge bc = g.createEdge(b, c);
        Edge ca = g.createEdge(c, a);

        // Hiding b also takes out both of its edges, leaving only c -> a, and a and c close the
        // gap to indices 0 and 1.
        g.hideNode(b);
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.edgeCount());
        assertEquals(0, a.index());
        assertEquals(1, c.index());
        assertEquals(0, ca.index());
        assertNull(b.getGraph());
        assertFalse(g.containsEdge(ab));

        // Unhiding appends b after the live nodes at index 2 and brings back its two edges.
        g.unhideNode(b);
        assertEquals(2, b.index());
        assertEquals(3, g.edgeCount());
        assertTrue(g.containsEdge(ab) && g.containsEdge(bc));
        assertSame(ab, a.edgeTo(b));
        assertSame(bc, b.firstOutEdge());
        // The degree counts in- and out-edges together: a -> b in and b -> c out.
        assertEquals(2, b.degree());

        // After a is removed, c and b shift down to 0 and 1.
        g.removeNode(a);
        assertEquals(0, c.index());
        assertEquals(1, b.index());
        g.reinsertNode(a);
        // ab is reinserted explicitly after a, and a comes back at index 2, behind c and b.
        g.reinsertEdge(ab);
        assertEquals(2, a.index());
        assertSame(ab, b.firstInEdge());
        assertSame(a, ab.source());
    }

    @Test
    public void mapValuesReadBackUnderEveryGetter() {
        Graph g = new Graph();
        Node n = g.createNode();
        Node m = g.createNode();
        NodeMap map = g.createNodeMap();
        map.setInt(n, 3);
        // An int value also reads as a double and as a boxed Integer.
        assertEquals(3.0, map.getDouble(n), 0);
        assertEquals(new Integer(3), map.get(n));
        map.setDouble(n, 2.5);
        // Reading a double through getInt truncates: 2.5 gives 2.
        assertEquals(2, map.getInt(n));
        map.setBool(n, true);
        assertTrue(map.getBool(n));
        // An entry that was never set reads as null, 0 and false.
        assertNull(map.get(m));
        assertEquals(0, map.getInt(m));
        assertFalse(map.getBool(m));

        g.addDataProvider("key", map);
        assertSame(map, g.getDataProvider("key"));
        g.removeDataProvider("key");
        assertNull(g.getDataProvider("key"));
    }

    @Test
    public void cursorsStepAndSurviveRemovals() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        int seen = 0;
        for (Cursor cur = g.nodes(); cur.ok(); cur.next()) {
            // Hiding the node under the cursor does not end the walk: all three nodes are still
            // visited.
            g.hideNode(cur.node());
            seen++;
        }
        assertEquals(3, seen);
        assertEquals(0, g.nodeCount());

        NodeList list = new NodeList();
        list.add(a);
        list.add(b);
        list.add(c);
        BendCursor cur = list.cursor();
        cur.next();
        assertSame(b, cur.current());
        // After removing at the cursor, next lands on c, the element after the removed b.
        list.removeAt(cur);
        cur.next();
        assertSame(c, cur.current());
        cur.next();
        assertFalse(cur.ok());
        assertEquals(2, list.size());
        assertSame(a, list.first());
        assertSame(c, list.last());
    }
}
