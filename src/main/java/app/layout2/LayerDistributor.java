/*
 * Adapts an AssignmentStrategy to a layering stage. assignLayers lets the strategy write layer
 * indices, passing the owner graph's providers for node data, edge data, ports and details, then
 * groups the nodes by those indices. doLayout hands the graph back to the owning LayeredStage, and
 * applyLayers does nothing.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.LayoutContext;

final class LayerDistributor extends LayoutStageBase implements LayoutContext {

    AssignmentStrategy delegate;
    Object data;
    private final LayeredStage owner;

    public LayerDistributor(LayeredStage instance, AssignmentStrategy aStrat) {
        super(instance);
        owner = instance;
        this.delegate = aStrat;
    }

    public NodeList[] assignLayers(Graph g, NodeMap layerIndices, int nodeCount) {
        delegate.assign(this.data,
                g,
                layerIndices,
                nodeCount,
                this.layerData,
                this.edgeData,
                LayeredStage.getGraph(owner).getDataProvider(LayoutContext.NODE_DATA_KEY),
                LayeredStage.getGraph(owner).getDataProvider(LayoutContext.EDGE_DATA_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.SOURCE_DETAIL_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.TARGET_DETAIL_KEY));

        // There is one list per possible index, nodeCount in all, so trailing lists can stay
        // empty, and an index outside 0 to nodeCount-1 throws. Example: indices 0, 0 and 2 give
        // lists of two, zero and one nodes.
        NodeList[] returnVal = new NodeList[nodeCount];

        int i = 0;
        while (i < returnVal.length) {
            returnVal[i] = new NodeList();
            ++i;
        }

        Cursor cursor = g.nodes();
        while (cursor.ok()) {
            returnVal[layerIndices.getInt(cursor.node())].add(cursor.node());
            cursor.next();
        }

        return returnVal;
    }

    public void applyLayers(Graph g, NodeList[] nodeList, BoolDataProvider bdp) {
    }

    public boolean canLayout(Graph g) {
        return true;
    }

    public void doLayout(Graph g) {
        owner.runLayout(g);
    }
}
