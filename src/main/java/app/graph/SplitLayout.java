/*
 * Lays out a tree around a split node. The split node gets a split layouter, and its out-neighbors
 * are divided between an upstream and a downstream tree layouter, each with its own branch
 * descriptor.
 */
package app.graph;

import app.layout.Graph;
import app.layout.tree.BranchDescriptor;
import app.layout.tree.LayoutConfig;
import app.layout.tree.NodePlacer;
import app.layout.tree.SplitNodeLayouter;
import app.layout.tree.TreeLayouter;
import app.util.GraphSearch;

class SplitLayout extends LayoutOptionsBase {

	protected void applyLayout() {
        boolean singlePass = ControlFlags.singlePass;

		super.applyLayout();
		
		app.graph.Node splitNode = GraphSearch.findSplitNode(this.graph);
		
		assignLayouter(splitNode, new SplitNodeLayouter());
		
		BranchDescriptor upstreamNodeSet = new BranchDescriptor(LayoutConfig.UPSTREAM);
		BranchDescriptor downstreamNodeSet = new BranchDescriptor();
			
		TreeLayouter upstreamLayouter = new TreeLayouter(LayoutConfig.UPSTREAM);
		upstreamLayouter.setPlacer(NodePlacer.STANDARD);

		TreeLayouter downstreamLayouter = new TreeLayouter();
		downstreamLayouter.setPlacer(NodePlacer.STANDARD);
		
		// la première moitié des voisins reçoit le layouter amont,
		// les autres le layouter aval
		
		int half = splitNode.outDegree() / 2;
		
		// The graph field is switched to the split node's own graph, cast to Graph.
		this.graph = (Graph) splitNode.getGraph();
		int nCount = 0;
		for (app.graph.Edge adjEdge = splitNode.firstOutEdge(); adjEdge != null; 
							adjEdge = adjEdge.nextOutEdge(), ++nCount) {
			app.graph.Node adjNode = adjEdge.target();
			// half is outDegree/2 rounded down. With 5 out-edges, the first 2 neighbors go
			// upstream and the other 3 go downstream; with 1 out-edge, the single neighbor goes
			// downstream.
			if (nCount < half) {
				assignLayouter(adjNode, upstreamLayouter);
				assignDescriptor(adjNode, upstreamNodeSet);
				// In single-pass mode the first neighbor also gets the downstream layouter and
				// descriptor, after the upstream ones.
				if (singlePass) {
                    assignLayouter(adjNode, downstreamLayouter);
                    assignDescriptor(adjNode, downstreamNodeSet);
                }
			} else {
				assignLayouter(adjNode, downstreamLayouter);
				assignDescriptor(adjNode, downstreamNodeSet);
			}
            // Single-pass mode stops after the first out-edge, so the remaining neighbors get no
            // assignment here.
            if (singlePass) {
                break;
            }
		}
	}

}
