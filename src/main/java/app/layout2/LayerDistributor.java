package app.layout2;

import app.base.BoolDataProvider;
import app.base.Cursor;
import app.base.NodeList;
import app.base.NodeMap;
import app.layout.EdgeLabelKeys;
import app.layout.LayoutGraph;
import app.layout.Layouter;

/**
 * Layering stage that hands the work to its AssignmentStrategy, together with the owner graph's
 * node, edge, port and detail data providers.
 */
final class LayerDistributor extends LayoutStageBase implements Layouter {

    AssignmentStrategy delegate;
    Object data;
    private final LayeredStage owner;

    public LayerDistributor(LayeredStage instance, AssignmentStrategy aStrat) {
        super(instance);
        owner = instance;
        this.delegate = aStrat;
    }

    /**
     * Every layer index the delegate writes must lie in 0 to nodeCount - 1, or indexing the result
     * fails. Layers that receive no node stay as empty lists.
     */
    public NodeList[] assignLayers(LayoutGraph g, NodeMap layerIndices, int nodeCount) {
        delegate.assign(this.data,
                g,
                layerIndices,
                nodeCount,
                this.layerData,
                this.edgeData,
                LayeredStage.getGraph(owner).getDataProvider(Layouter.NODE_DATA_KEY),
                LayeredStage.getGraph(owner).getDataProvider(Layouter.EDGE_DATA_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.SOURCE_DETAIL_KEY),
                LayeredStage.getGraph(owner).getDataProvider(EdgeLabelKeys.TARGET_DETAIL_KEY));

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

    public void applyLayers(LayoutGraph g, NodeList[] nodeList, BoolDataProvider bdp) {
    }

    public boolean canLayout(LayoutGraph g) {
        return true;
    }

    /**
     * Layout runs through the owner stage, not through this class.
     */
    public void doLayout(LayoutGraph g) {
        owner.runLayout(g);
    }
}
