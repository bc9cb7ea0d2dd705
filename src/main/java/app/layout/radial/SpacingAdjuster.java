package app.layout.radial;

import app.layout.Graph;
import app.layout.organic.compact.CompactContext;
import app.layout.organic.compact.CompactStage;
import app.layout.compact.LayoutParameters;
import app.graph.Cursor;
import app.graph.Node;

/**
 * A compact stage that sets the size information of each node
 * to the larger of its width and height.
 */
class SpacingAdjuster implements CompactStage {
    public void apply(LayoutParameters settings, CompactContext context) {
        int GUARD = CircularLayouterBase.GUARD;

        Graph g = context.getGraph();
        Cursor nc = g.nodes();
        while(nc.ok()) {
            Node n = nc.node();
            
            // Using the larger side treats each node as a square of that size, so a 30 by 80 node
            // gets size 80.
            context.getNodeInfo(n).setSize(Math.max(g.getWidth(n), g.getHeight(n)));

            nc.next();
            if(GUARD != 0) break;
        }
    }
}
