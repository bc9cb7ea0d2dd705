/*
 * Orders edges by the x coordinates of their target nodes, comparing the difference scaled by 100
 * and truncated to an int.
 */
package app.layout.tree;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.util.Ordered;

import java.util.Comparator;

public class NodeOrderComparator4 implements Comparator, Ordered {
    /**
     *
     * @param a is an edge
     * @param b is an edge
     */
    public int compare(Object a, Object b) {
        Node n1 = ((Edge) a).target();
        Node n2 = ((Edge) b).target();
        app.graph.Graph g = n1.getGraph();
        Graph g2d = (Graph) g;

        double d = g2d.getX(n1) - g2d.getX(n2);

        // X differences under 0.01 compare equal: 0.004 scales to 0.4, which truncates to 0.
        return (int) ((100.0) * d);
    }
}
