/*
 * Orders edges by one coordinate of their source or target port, as chosen by the two flags.
 */
package app.layout.edges;

import app.graph.Edge;
import app.layout.Graph;
import app.util.Sorting;

import java.util.Comparator;

final class NodeCoordinateComparator implements Comparator {
    /**
     * true compares source points and false compares target points; byY picks y over x.
     */
    boolean source;
    boolean byY;
    Graph graph;

    NodeCoordinateComparator(Graph graph, boolean source, boolean byY) {
        this.source = source;
        this.graph = graph;
        this.byY = byY;
    }

    /**
     * The arguments are taken in swapped order, so the result is descending: an edge whose point
     * has y 30 sorts before one with y 10. Despite their names, both arguments must be edges.
     */
    @Override
    public int compare(Object node1, Object node2) {
        Edge edge1 = (Edge) node2;
        Edge edge2 = (Edge) node1;
        if (this.source) {
            if (this.byY) {
                return Sorting.compareDoubles(this.graph.getSourcePoint(edge1).y, this.graph.getSourcePoint(edge2).y);
            }

            return Sorting.compareDoubles(this.graph.getSourcePoint(edge1).x, this.graph.getSourcePoint(edge2).x);
        } else if (this.byY) {
            return Sorting.compareDoubles(this.graph.getTargetPoint(edge1).y, this.graph.getTargetPoint(edge2).y);
        } else {
            return Sorting.compareDoubles(this.graph.getTargetPoint(edge1).x, this.graph.getTargetPoint(edge2).x);
        }
    }
}
