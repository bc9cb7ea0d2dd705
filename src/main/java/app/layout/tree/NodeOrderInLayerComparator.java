package app.layout.tree;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

import java.util.Comparator;

/**
 * Orders two edges by the order values of their target nodes; ties are
 * broken by the transformed positions of the nodes.
 */
class NodeOrderInLayerComparator implements Comparator {
    private final EdgeOrderer orderer;

    /**
     * Creates a new NodeOrderInLayerComparator instance.
     */
    NodeOrderInLayerComparator(EdgeOrderer ownet) {
        orderer = ownet;
    }

    /**
     * Compares the target nodes of two edges.
     *
     * @param a must be an edge.
     * @param b must be an edge
     */
    public int compare(Object a, Object b) {
        Node n1 = ((Edge) a).target();
        Node n2 = ((Edge) b).target();
        // The order key and the layout are both taken from the first target's graph.
        app.graph.Graph g = n1.getGraph();
        BoolDataProvider orderKey = g.getDataProvider(EdgeOrderer.ORDER_KEY);

        if (orderKey == null) {
            // Without an order key, a NullOrderKey supplies the order values.
            orderKey = new NullOrderKey(null);
        }
        int orderA = orderKey.getInt(n1);
        int orderB = orderKey.getInt(n2);

        // Equal order values fall back to the transformed center x; equal x compares equal.
        if (orderA == orderB) {
            Graph gr = (Graph) g;

            gr.getLayout(n1);
            gr.getLayout(n2);

            Point p1 = new Point(gr.getCenterX(n1),
                    gr.getCenterY(n1));
            Point p2 = new Point(gr.getCenterX(n2),
                    gr.getCenterY(n2));
            // Centers are mapped through the orderer's orientation, so x is compared in layout
            // orientation.
            p1 = AbstractTreeLayouter.applyOrientation(orderer.orientation, p1);

            p2 = AbstractTreeLayouter.applyOrientation(orderer.orientation, p2);
            if (p1.x < p2.x) {
                return -1;
            }
            return p1.x > p2.x ? 1 : 0;
        } else if (orderA < orderB) {
            return -1;
        }

        return 1;
    }
}
