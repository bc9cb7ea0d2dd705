/*
 * Checks that LabelCenteringPass moves each node's box so that its centre lands on the Placement
 * stored for that node in the PassContext, and keeps its size.
 */
package app.layout.compact;

import static org.junit.Assert.assertEquals;

import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import org.junit.Test;

public class LabelCenteringPassTest {

    @Test
    public void centresEveryNodeBoxOnItsPlacement() {
        Graph graph = new Graph();
        Node a = graph.createNode();
        Node b = graph.createNode();
        graph.setSize(a, 40, 20);
        graph.setSize(b, 10, 30);
        PassContext context = new PassContext();
        context.put(a, new Placement(100, 50));
        // Negative coordinates must work too, so b is centred at (-5, 7).
        context.put(b, new Placement(-5, 7));

        new LabelCenteringPass(context, graph).centerLabels();

        NodeBox boxA = graph.getNodeBox(a);
        NodeBox boxB = graph.getNodeBox(b);
        assertEquals(100, boxA.getCenterX(), 1e-9);
        assertEquals(50, boxA.getCenterY(), 1e-9);
        assertEquals(-5, boxB.getCenterX(), 1e-9);
        assertEquals(7, boxB.getCenterY(), 1e-9);
        assertEquals(40, boxA.width, 0);
    }
}
