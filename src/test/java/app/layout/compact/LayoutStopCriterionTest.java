/*
 * Checks LayoutStopCriterion on four steps whose metric values fall. With the defaults only the
 * last step is accepted. Weights rise strictly through the earlier steps and reach 1 at the
 * accepted one. Lowering the iteration or time limit makes the third step acceptable.
 */
package app.layout.compact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graph.Graph;
import org.junit.Test;

public class LayoutStopCriterionTest {

    @Test
    public void stopsBelowTheThresholdsOrAtALimitAndWeighsProgressBelowOne() {
        Graph graph = new Graph();
        graph.createNode();
        graph.createNode();
        graph.createNode();
        LayoutStopCriterion criterion = new LayoutStopCriterion();

        Step first = new Step(0, 0, new LayoutMetrics(graph, 0.5, 0.5));
        Step second = new Step(1, 10, new LayoutMetrics(graph, 0.2, 0.1));
        Step third = new Step(2, 20, new LayoutMetrics(graph, 0.05, 0.01));
        Step last = new Step(3, 30, new LayoutMetrics(graph, 0.02, 0.01));
        assertFalse(criterion.accepts(first));
        assertFalse(criterion.accepts(second));
        assertFalse(criterion.accepts(third));
        assertTrue(criterion.accepts(last));

        double w1 = criterion.weight(first);
        double w2 = criterion.weight(second);
        double w3 = criterion.weight(third);
        assertTrue(0 <= w1 && w1 < w2 && w2 < w3 && w3 < 1);
        assertEquals(1, criterion.weight(last), 0);

        // The third step's first argument, 2, reaches an iteration limit of 2.
        criterion.setMaxIterations(2);
        assertTrue(criterion.accepts(third));
        criterion.setMaxIterations(0);
        // A time limit of 15 lies below the third step's second argument, 20.
        criterion.setMaxTime(15);
        assertTrue(criterion.accepts(third));
    }
}
