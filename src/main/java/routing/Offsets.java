package routing;

import app.layout.Graph;

import java.util.List;

/**
 * Spacing of parallel edges in a channel.
 */
class Offsets {
    private Offsets() {
    }

    /** Room for the edges running right (or left) from their anchor, one edge spacing apart. */
    static double spread(List anchors, Graph graph, boolean right, RoutingContext ctx, NodeBox box) {
        int n = 0;
        for (int i = 0; i < anchors.size(); i++) {
            Anchor a = (Anchor) anchors.get(i);
            double tx = graph.getTargetPoint(a.getEdge()).x;
            if (right ? tx > a.getX() : tx < a.getX()) {
                n++;
            }
        }
        // n edges need n-1 gaps: three right-running edges at spacing 5 give 10; none or one give
        // 0.
        return Math.max(0, n - 1) * ctx.getEdgeSpacing();
    }

    /** The largest label room of the anchors' edges. */
    static double extent(List anchors, RoutingContext ctx) {
        // An empty list gives 0.
        double r = 0;
        for (int i = 0; i < anchors.size(); i++) {
            r = Math.max(r, ctx.getMargin(((Anchor) anchors.get(i)).getEdge()).getLonger());
        }
        return r;
    }

    /** The room all anchors' edges take side by side. */
    static double maxSpread(List anchors, boolean right, RoutingContext ctx) {
        // Counts every anchor, whatever its direction.
        return Math.max(0, anchors.size() - 1) * ctx.getEdgeSpacing();
    }
}
