/*
 * Stacks the labels of a node's edges at the x of each edge's anchor and widens the given NodeBox
 * by each label's rectangle. In-edges stack upward from their top-side anchor and out-edges
 * downward from their bottom-side anchor.
 */
package routing;

import app.geom.Bounds;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;

import java.util.List;

/**
 * Places the labels of the edges of one node next to their anchors: above an upper anchor, below
 * a lower one, and grows the box by them.
 */
class LabelPlacement {
    private final Node node;
    private final Graph graph;

    LabelPlacement(Node node, Graph graph, Object labelData, EdgeMap edgeData) {
        this.node = node;
        this.graph = graph;
    }

    void place(NodeBox box, RoutingContext ctx, List upper, List lower) {
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // An edge whose target is this node is looked up among the upper anchors and any other
            // among the lower ones. Edges without an anchor get no labels placed.
            Anchor a = find(e.target() == node ? upper : lower, e);
            if (a == null) {
                continue;
            }
            EdgeLabelLayout[] labels = graph.getEdgeLabels(e);
            double y = a.getY();
            for (int i = 0; i < labels.length; i++) {
                double w = labels[i].getWidth();
                double h = labels[i].getHeight();
                // Example: an in-edge anchor at y 100 with labels 20 high covers 80..100 and then
                // 60..80; an out-edge anchor at 200 covers 200..220 and then 220..240.
                double top = e.target() == node ? y - h : y;
                labels[i].setLocation(a.getX() - w / 2, top + h);
                box.addSegment(a.getX() - w / 2, top, a.getX() + w / 2, top + h);
                y = e.target() == node ? y - h : y + h;
            }
        }
    }

    private static Anchor find(List anchors, Edge e) {
        for (int i = 0; anchors != null && i < anchors.size(); i++) {
            if (((Anchor) anchors.get(i)).getEdge() == e) {
                return (Anchor) anchors.get(i);
            }
        }
        return null;
    }
}
