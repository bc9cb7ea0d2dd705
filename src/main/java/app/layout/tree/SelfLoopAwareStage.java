/*
 * Adds self-loop routing and marking control to a partition context, each active only when
 * SelfLoopLayouter.handlesSelfLoops(outer) is true. Self loops are routed after the superclass
 * placement, and marking is switched off for the superclass layout.
 */
package app.layout.tree;

import app.graph.Node;

class SelfLoopAwareStage extends PartitionContext {
    /**
     * First distance passed to the self-loop router; the constructor sets it to 2.0.
     */
    private double edgeSpacing;
    
    /**
     * Second distance passed to the self-loop router.
     */
    private double edgeOffset;
    
    @Override
    protected NodePlacement addSelfLoopRoutes(Node n) {
        NodePlacement pl = super.addSelfLoopRoutes(n);
        if (SelfLoopLayouter.handlesSelfLoops(outer)) {
            SelfLoopRouter routes = new SelfLoopRouter(
                    n, graph);
            // Arguments: byte 0, edgeSpacing, edgeOffset, then spacing, layer spacing and routing.
            routes.route(pl, (byte) 0,
                  edgeSpacing, edgeOffset,
                  getSpacing(),
                  getLayerSpacing(),
                  getRouting());
        }
        
        return pl;
    }

    @Override
    protected NodePlacement layoutWithFlagOff(Node rootHint) {
        // Marking is off only during the superclass call and is set back to true afterwards.
        if (SelfLoopLayouter.handlesSelfLoops(outer)) {
          // off mark
          super.setMarking(false);
          NodePlacement r = super.layoutWithFlagOff(rootHint);
          // on mark
          super.setMarking(true);
          return r;
        }
        return super.layoutWithFlagOff(rootHint);
    }

    
    private SelfLoopAwareStage(SelfLoopLayouter h) {
        this.outer = h;
        this.edgeSpacing = 2.0;
        this.edgeOffset = 5.0;
    }
    
    private final SelfLoopLayouter outer;
}
