package app.graph;

import app.layout.Graph;
import app.layout.MultiStageLayouter;
import app.layout.ParallelEdgeRouter;

/** A staged layouter whose port stage is a parallel edge router and whose core keeps the layout. */
class ParallelEdgesStagedLayouter extends MultiStageLayouter {
    private final ParallelEdgesLayout owner;

    ParallelEdgesStagedLayouter(ParallelEdgesLayout owner) {
        this.owner = owner;
        setPortStage(new ParallelEdgeRouter());
    }

    /**
     * The core leaves the graph as it is; the parallel edge router set as port stage in the
     * constructor does the routing.
     */
    protected void layoutCore(Graph graph) {
    }

    /**
     * Always true, so the core never refuses a graph.
     */
    protected boolean canLayoutCore(Graph graph) {
        return true;
    }
}
