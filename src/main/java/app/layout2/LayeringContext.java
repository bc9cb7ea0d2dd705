/*
 * Holds the graph, priorities, node and edge maps, and first and last node arrays for one layering
 * pass, and runs a TreeNodeData helper over the graph while being built.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;

import java.util.Map;

final class LayeringContext {

    Graph graph;
    Object owner;
    Node[] firstNodes;
    Node[] lastNodes;
    TreeNodeData helper;
    EntryList[] chains;
    NodeMap layers;
    BoolDataProvider priorities;
    int layerIndex;
    Map nodeMap;
    Map edgeMap;

    public LayeringContext(FamilyTreeData treeData, Object owner, Graph gd, NodeMap prio,
                           int layerIndex, Node[] firstNodeMap, Node[] lastNodeMap, Map nodeMap, Map edgeMap) {
        this.helper = new TreeNodeData();
        this.helper.setFamilyTree(treeData);
        this.graph = gd;
        this.priorities = prio;
        this.layerIndex = layerIndex;
        this.owner = owner;
        this.edgeMap = edgeMap;
        this.nodeMap = nodeMap;
        this.firstNodes = firstNodeMap;
        this.lastNodes = lastNodeMap;
        this.layers = gd.createNodeMap();
        // The helper is prepared, switched to undirected mode and computed before the constructor
        // returns, so its results are ready as soon as the context exists.
        helper.prepare(gd, prio, layerIndex);
        helper.setDirected(false);
        helper.compute();
    }
}
