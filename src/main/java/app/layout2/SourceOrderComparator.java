/*
 * Orders edges by their source nodes alone, passing both sources together with the stored
 * NodeOrderContext to NodeOrderContext.compareNodes.
 */
package app.layout2;

import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

class SourceOrderComparator implements Comparator {
    private final NodeOrderContext outer;

    SourceOrderComparator(NodeOrderContext outer) {
        this.outer = outer;
    }

    public int compare(Object a, Object b) {
        final Node lSource = ((Edge) a).getSource();
        final Node rSource = ((Edge) b).getSource();

        return NodeOrderContext.compareNodes(outer, lSource, rSource);
    }
}
