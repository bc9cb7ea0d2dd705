/*
 * A traversal callback that appends each visited node to the layer list held in its tree data.
 */
package app.layout2;

import app.algo.GraphTraversal;
import app.graph.Node;

class TreeNodeVisitor extends GraphTraversal {

    private final TreeNodeData treeData;

    TreeNodeVisitor(TreeNodeData tree) {
        super();
        treeData = tree;
    }

    /**
     * The list index comes from TreeNodeData's node layer map, not from the layerID argument.
     */
    protected void visit(Node n, int layerID) {
        int idx = TreeNodeData.getNodeLayers(this.treeData).getInt(n);
        this.treeData.layerLists[idx].addLast(n);
    }
}
