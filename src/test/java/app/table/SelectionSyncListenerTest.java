/*
 * Registers a counting listener for both graph and selection events on a GraphTable. The test
 * expects three things: one applySelection for a nested pre/post block that held changes, one for
 * a change made outside any block, and none for an empty block.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.Node;
import org.junit.Test;

/** One applySelection per outermost block of changes. */
public class SelectionSyncListenerTest {

    /**
     * Replaces applySelection with a counter that also keeps the last view it was given.
     */
    static class Counting extends SelectionSyncListener {
        int calls;
        GraphTable last;

        protected void applySelection(GraphTable view) {
            calls++;
            last = view;
        }
    }

    @Test
    public void appliesOncePerOutermostBlockAndOncePerLoneChange() {
        GraphTable g = new GraphTable();
        Counting l = new Counting();
        g.addGraphListener(l);
        g.addSelectionListener(l);

        // Trace: the inner firePostEvent only closes the nested block, so the count stays at zero.
        // Only the outer firePostEvent, after the selection change, gives the single call.
        g.firePreEvent();
        Node a = g.createNode();
        g.firePreEvent();
        Node b = g.createNode();
        g.createEdge(a, b);
        g.firePostEvent();
        assertEquals(0, l.calls);
        g.setSelected(a, true);
        g.firePostEvent();
        assertEquals(1, l.calls);
        assertSame(g, l.last);

        g.createNode();
        assertEquals(2, l.calls); // the lone change

        g.firePreEvent();
        g.firePostEvent();
        assertEquals(2, l.calls); // a block without changes applies nothing
    }
}
