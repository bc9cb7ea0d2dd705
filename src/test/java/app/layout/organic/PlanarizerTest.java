/*
 * Places four points so that the diagonal b–c would break the empty-circle rule, then checks that
 * planarizing swaps it for a–d while the four outer links remain.
 */
package app.layout.organic;

import app.geom.Point;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlanarizerTest {

    /**
     * Scans only a's own child list, so a link counts only if it is stored on a's side.
     */
    private static boolean linked(OrganicNode a, OrganicNode b) {
        for (int i = 0; i < a.childCount(); i++) {
            if (a.getChild(i).getOther() == b) return true;
        }
        return false;
    }

    @Test
    public void sweepDiagonalIsFlippedToTheDelaunayOne() {
        PlanarGraph pg = new PlanarGraph();
        OrganicNode a = pg.add(false, new Point(0, 0), 1, 1);
        OrganicNode b = pg.add(false, new Point(1, 10), 1, 1);
        OrganicNode c = pg.add(false, new Point(2, -10), 1, 1);
        OrganicNode d = pg.add(false, new Point(3, 0), 1, 1);

        Planarizer.planarize(pg);

        // the circle through a, b and c holds d, so the short diagonal a-d replaces b-c
        assertTrue(linked(a, d));
        assertFalse(linked(b, c));
        assertTrue(linked(a, b) && linked(a, c) && linked(b, d) && linked(c, d));
        // The links are read from the nodes' child lists; the backing graph is expected to hold no
        // edges afterwards.
        assertEquals(0, pg.getGraph().edgeCount());
    }
}
