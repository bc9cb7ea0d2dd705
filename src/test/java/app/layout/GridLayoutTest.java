package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/** GridLayout cuts a wide drawing into bands stacked top-down. */
public class GridLayoutTest {

    @Test
    public void wideRowIsCutIntoStackedBands() {
        Graph g = new Graph();
        // Eight nodes joined in a chain from left to right.
        final int n = 8;
        Node[] nodes = new Node[n];
        for (int i = 0; i < n; i++) {
            nodes[i] = g.createNode();
        }
        for (int i = 0; i + 1 < n; i++) {
            Edge e = g.createEdge(nodes[i], nodes[i + 1]);
            // leaves on the right side of its source, enters on the left side of its target
            g.setSourcePointRel(e, new Point(15, 0));
            g.setTargetPointRel(e, new Point(-15, 0));
        }
        // a long edge with a bend high above the row
        Edge longEdge = g.createEdge(nodes[0], nodes[n - 1]);
        // This bend raises the top of the drawing to y = -200.
        g.addPoint(longEdge, new Point(45, -200));

        GridLayout layout = new GridLayout();
        layout.setChildLayouter(new LayoutContext() {
            public void doLayout(Graph graph) {
                Node[] row = graph.getNodeArray();
                for (int i = 0; i < row.length; i++) {
                    // Nodes 80 apart, every other one 10 lower: width 7 * 80 + 30 = 590, height
                    // from -200 to 10 + 30, i.e. 240.
                    graph.getNodeBox(row[i]).setLocation(i * 80, (i % 2) * 10);
                }
            }

            public boolean canLayout(Graph graph) {
                return true;
            }
        });
        layout.doLayout(g);

        // Cutting into bands leaves no extra nodes or edges behind.
        assertEquals(n, g.nodeCount());
        assertEquals(n, g.edgeCount());

        // the row was 590 x 240 (ratio 2.5); the bands bring it near the requested ratio 1
        Rectangle bounds = g.getBounds();
        double ratio = (double) bounds.width / bounds.height;
        assertEquals(1d, ratio, 0.25);

        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                NodeBox a = g.getNodeBox(nodes[i]);
                NodeBox b = g.getNodeBox(nodes[j]);
                // Stacking the bands must not make any two nodes overlap.
                assertFalse(new Rectangle2D.Double(a.x, a.y, a.width, a.height).intersects(b.x, b.y, b.width, b.height));
            }
        }

        // a turned node has both ports turned: its in-edge still enters opposite to where its
        // out-edge leaves
        boolean turned = false;
        for (int i = 1; i + 1 < n; i++) {
            Edge in = nodes[i - 1].getEdgeTo(nodes[i]);
            Edge out = nodes[i].getEdgeTo(nodes[i + 1]);
            // For each inner node the in-edge's target port and the out-edge's source port have
            // opposite x, so both are turned or neither.
            assertEquals(-g.getSourcePointRel(out).x, g.getTargetPointRel(in).x, 1e-9);
            // An out-edge leaving to the left shows that at least one node was turned.
            turned |= g.getSourcePointRel(out).x < 0;
        }
        assertTrue(turned);
    }
}
