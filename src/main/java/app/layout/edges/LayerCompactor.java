/*
 * Recomputes the layer assignment of a grouped, layered graph so that layers get compacted while
 * the group hierarchy and layering rules still hold. compact snapshots each layer's nodes and
 * every node's edge order, then fills one ConstraintGraph from several builders. These are the
 * group spans (compactLayers), the edges (addEdgeConstraints), group-versus-neighbour ranges
 * (constrainLayerPairs), grid stripes (createSpacerNodes) and port-map rules (addPathConstraints).
 * A CompactionPass then solves it, and the layer model is rebuilt from the normalized result. The
 * builders share the bottomNodes, topNodes and minLayer maps that compactLayers fills, so it must
 * run before constrainLayerPairs, createSpacerNodes and addPathConstraints.
 */
package app.layout.edges;

import app.graph.BendCursor;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.grid.Grid;
import app.layout.grid.GridCell;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.layout.ranking.CompactionPass;
import app.layout.ranking.ConstraintGraph;
import app.layout.ranking.LayerCounter;
import app.table.Fingerprint;
import app.util.Sorting;

import java.util.Collection;
import java.util.HashMap;

class LayerCompactor {
    /**
     * Read from the graph at the start of compact and consulted only by isBlocked; while it is
     * null, no node or group counts as blocked.
     */
    private BoolDataProvider keepLayers;
    /**
     * Maps a node to the id used when adding constraints, and is installed as the graph's node
     * mapper while the layers are assigned.
     */
    BoolDataProvider nodeIndex;

    private static final long hashSeed = Fingerprint.register(-1697234169291043349L, -8302228737438945245L, null).nextValue(42962283267260L);

    /**
     * Private, so instances come only from code inside this class.
     */
    private LayerCompactor() {
    }

    public void compact(Graph network, LayoutEdge model, ConstraintProvider cp) {
        // Without a grouping-support provider under the layer key, the graph and model are left
        // untouched.
        BoolDataProvider gi = network.getDataProvider(LayoutFlags.layerKey);
        if (gi == null) return;
        nodeIndex = new NodeOnlyMapper(this);
        GroupingSupport gs = (GroupingSupport) gi.get(network);
        // begin is paired with end on the early return below and, on the main path, once the
        // constraints are built.
        gs.begin();
        if (!gs.isEnabled() || LayoutSnapshot.isFlat(network)) {
            gs.end();
            return;
        }

        // Per-node or graph-wide flags saying a group's layers must keep their relative order; see
        // isBlocked.
        this.keepLayers = network.getDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");

        NodeMap bottomNodes = network.createNodeMap();
        NodeMap topNodes = network.createNodeMap();
        // Despite its name, this map holds each layered node's index at entry, which sortNodes
        // uses at the end to restore the original node order.
        NodeMap spacerNodes = network.createNodeMap();

        // remember the original node order and the original edge order at each node
        EdgeMap outIds = network.createEdgeMap();
        // outIds and inIds store each edge's position in its source's out-list and its target's
        // in-list, so the edge order can be restored after edges are reversed.
        EdgeMap inIds = network.createEdgeMap();
        // Keeps each layer's node list so the nodes can be put back into the rebuilt model after
        // layering.
        NodeList[] ranks = new NodeList[model.size()];
        int r = 0;
        while (r < model.size()) {
            NodeList rank = model.getLayer(r).getNodes();
            ranks[r] = rank;

            Cursor cur = rank.nodes();
            while (cur.ok()) {
                int cnt;
                Node n = cur.node();
                spacerNodes.setInt(n, n.index());
                Edge e;

                cnt = 0;
                e = n.firstOutEdge();
                while (e != null) {
                    outIds.setInt(e, cnt++);
                    e = e.nextOutEdge();
                }
                cnt = 0;
                e = n.firstInEdge();
                while (e != null) {
                    inIds.setInt(e, cnt++);
                    e = e.nextInEdge();
                }

                cur.next();
            }
            r++;
        }

        CompactionPass cp2 = new CompactionPass();
        ConstraintGraph cg = CompactionPass.createConstraintGraph(network);
        NodeList spacers = new NodeList();
        NodeMap minDepth = network.createNodeMap();
        BoolDataProvider oldNodeIdDp = network.getDataProvider(GroupingKeys.GROUPING_NODE_ID_DPKEY);
        OriginalIdMapper originalIds = new OriginalIdMapper(this, oldNodeIdDp);
        // Swaps in a mapper for grouping node ids while the constraints are built; the previous
        // provider is put back before gs.end.
        network.addDataProvider(GroupingKeys.GROUPING_NODE_ID_DPKEY, originalIds);

        // A null root means the whole hierarchy below the graph level; this call fills
        // bottomNodes, topNodes and minDepth, which the later builders read.
        compactLayers(network, cg, cp, null, bottomNodes, topNodes, spacers, minDepth);

        // add constraints for the edges
        addEdgeConstraints(network, cg, cp);

        constrainLayerPairs(network, bottomNodes, topNodes, cp, cg, minDepth);

        // Returns null when the graph has no grid; otherwise the separator nodes are removed with
        // the other temporary nodes after layering.
        Node[] spacerNodeArray = createSpacerNodes(network, bottomNodes, topNodes, cg);
        addPathConstraints(network, bottomNodes, topNodes, cg, cp, model.size());

        network.addDataProvider(GroupingKeys.GROUPING_NODE_ID_DPKEY, oldNodeIdDp);

        gs.end();

        // assign layers
        NodeMap layerDp = network.createNodeMap();
        EdgeList reversedEdges = new EdgeList();
        // Compaction is enabled so the solver shortens constraint lengths instead of just
        // honouring them.
        cp2.setCompactionEnabled(true);

        BoolDataProvider oldNodeMapperDp = network.getDataProvider(LayoutContext.nodeMapperKey);
        // assignLayers sees node ids through nodeIndex; the finally block restores the previous
        // mapper, or leaves none if there was none, even if layering throws.
        network.addDataProvider(LayoutContext.nodeMapperKey, nodeIndex);
        try {
            cp2.assignLayers(network, layerDp, reversedEdges);
        } finally {
            network.removeDataProvider(LayoutContext.nodeMapperKey);
            if (oldNodeMapperDp != null) {
                network.addDataProvider(LayoutContext.nodeMapperKey, oldNodeMapperDp);
            }
        }
        // reverse the edges collected by the layering
        for (EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            network.reverseEdge(e);
        }

        // remove the temporary nodes
        for (Cursor cur = spacers.nodes(); cur.ok(); cur.next()) {
            network.removeNode(cur.node());
        }
        if (spacerNodeArray != null) {
            for (int i = 0; i < spacerNodeArray.length; i++) {
                network.removeNode(spacerNodeArray[i]);
            }
        }

        NodeMap origLayer = network.createNodeMap();
        // Renumbers the solver's layers into a dense range, writes each node's final layer into
        // origLayer and returns how many layers there are.
        int layerCount = new LayerCounter().normalizeLayers(network, layerDp, origLayer);
        int oldLayerCount = model.size();
        r = 0;
        // Removing index 0 once per old layer empties the model, and the loop below inserts the
        // new number of empty layers.
        while (r < oldLayerCount) {
            model.remove(0);
            r++;
        }
        r = 0;
        while (r < layerCount) {
            model.insert((byte) 0, 0);
            r++;
        }
        r = 0;
        // Only nodes that were in the model's layers at entry are re-added, each to the layer
        // normalizeLayers gave it.
        while (r < ranks.length) {
            Cursor cur = ranks[r].nodes();
            while (cur.ok()) {
                Node n = cur.node();
                model.getLayer(origLayer.getInt(n)).add(n);
                cur.next();
            }
            r++;
        }

        cg.dispose();
        network.disposeNodeMap(layerDp);
        network.disposeNodeMap(origLayer);
        network.disposeNodeMap(minDepth);
        // Sorting by the stored entry index puts the nodes back in their original order.
        network.sortNodes(new MapCleanup(this, spacerNodes));
        Cursor cur = network.nodes();
        while (cur.ok()) {
            Node n = cur.node();
            // Edge orders at every node are restored from the positions recorded before the
            // constraints were built.
            n.sortOutEdges(new BendAdapter(this, outIds));
            n.sortInEdges(new PortAdapter(this, inIds));
            cur.next();
        }
        network.disposeNodeMap(spacerNodes);
        network.disposeEdgeMap(outIds);
        network.disposeEdgeMap(inIds);
        network.disposeNodeMap(topNodes);
        network.disposeNodeMap(bottomNodes);
    }

    /**
     * For each group with recorded bounds, relates its layer range s_a..t_a to the range s_b..t_b
     * of each neighbour across one of its edges. For example, a group spanning 2..4 and a
     * neighbour on layer 6 give t_a < s_b, so the group's top must stay at least one layer before
     * the neighbour. Overlapping ranges 2..4 and 3..5 instead keep bottom before bottom and top
     * before top with distance 0.
     */
    protected void constrainLayerPairs(final Graph network, NodeMap bottomNodes,
                                       NodeMap topNodes, ConstraintProvider cp,
                                       ConstraintGraph cg, NodeMap minLayer) {
        // constrains the layer range of each group node against its adjacent nodes
        LayoutSnapshot snapshot = new LayoutSnapshot(network);
        // An edge is handled once even though it is seen from both ends; a group neighbour sharing
        // the edge marks it for both.
        EdgeMap visited = network.createEdgeMap();
        Cursor nodeCur = network.nodes();
        while (nodeCur.ok()) {
            Node v = nodeCur.node();
            if (snapshot.isGroupNode(v)) {
                Node originLeft = (Node) bottomNodes.get(v);
                Node originRight = (Node) topNodes.get(v);
                if (originLeft != null && originRight != null) {
                    int s_a = minLayer.getInt(originLeft);
                    int t_a = minLayer.getInt(originRight);
                    // Copies the edges into a list first, so the cursor walks a fixed snapshot of
                    // v's edges.
                    EdgeCursor inOutEdgeCur = new EdgeList(v.edges()).edges();
                    while (inOutEdgeCur.ok()) {
                        Edge e = inOutEdgeCur.edge();
                        if (!visited.getBool(e)) {
                            Node w = e.opposite(v);

                            Node childOfNodeOnParentLayer = findCommonNode(v, w, snapshot);
                            // Skips edges where one end contains the other, and edges where both
                            // ends sit inside blocked groups, whose relative layers compactLayer
                            // already fixes.
                            if (childOfNodeOnParentLayer == v
                                    || childOfNodeOnParentLayer == w
                                    || (isBlocked(snapshot.getParent(v), network, snapshot) &&
                                    isBlocked(snapshot.getParent(w), network, snapshot))) {
                                visited.setBool(e, true);
                            } else {
                                // A plain neighbour stands for both ends of its own range; a group
                                // neighbour uses its recorded bottom and top nodes where present,
                                // falling back to its own segment layer otherwise.
                                Node otherLeft = w;
                                Node otherRight = w;
                                int s_b;
                                int t_b;
                                if (snapshot.isGroupNode(w)) {
                                    Node groupLeft = (Node) bottomNodes.get(w);
                                    if (groupLeft != null) {
                                        otherLeft = groupLeft;
                                        s_b = minLayer.getInt(otherLeft);
                                    } else {
                                        s_b = cp.getSegment(w).getLayerIndex();
                                    }
                                    Node groupRight = (Node) topNodes.get(w);
                                    if (groupRight != null) {
                                        otherRight = groupRight;
                                        t_b = minLayer.getInt(otherRight);
                                    } else {
                                        t_b = cp.getSegment(w).getLayerIndex();
                                    }
                                } else {
                                    s_b = cp.getSegment(otherLeft).getLayerIndex();
                                    t_b = cp.getSegment(otherRight).getLayerIndex();
                                }
                                // Disjoint ranges need a gap of at least one layer, in the order
                                // they had before.
                                if (t_a < s_b) {
                                    cg.addForward(
                                            nodeIndex.get(originRight),
                                            nodeIndex.get(otherLeft), 1);
                                } else if (t_b < s_a) {
                                    cg.addForward(
                                            nodeIndex.get(otherRight),
                                            nodeIndex.get(originLeft), 1);
                                } else {
                                    // Overlapping ranges only keep the order of the matching
                                    // bounds, with zero minimum distance, and equal bounds add
                                    // nothing.
                                    if (s_a < s_b) {
                                        cg.addForward(
                                                nodeIndex.get(originLeft),
                                                nodeIndex.get(otherLeft), 0);
                                    } else if (s_a > s_b) {
                                        cg.addBackward(
                                                nodeIndex.get(originLeft),
                                                nodeIndex.get(otherLeft), 0);
                                    }
                                    if (t_a < t_b) {
                                        cg.addForward(
                                                nodeIndex.get(originRight),
                                                nodeIndex.get(otherRight), 0);
                                    } else if (t_a > t_b) {
                                        cg.addBackward(
                                                nodeIndex.get(originRight),
                                                nodeIndex.get(otherRight), 0);
                                    }
                                }
                                visited.setBool(e, true);
                            }
                        }
                        inOutEdgeCur.next();
                    }
                }
            }
            nodeCur.next();
        }
        network.disposeEdgeMap(visited);
        snapshot.dispose();
    }

    /**
     * Returns the lowest node that is v or an ancestor of v and also w or an ancestor of w,
     * following snapshot parents, or null if the chains never meet. For v→g1→g0 and w→g1, g1 is
     * counted from v's chain and is the first hit on w's chain.
     */
    private static Node findCommonNode(Node v, Node w, LayoutSnapshot snapshot) {
        if (v == w) return v;
        if (v == null || w == null) return null;

        int nc = v.getGraph().nodeCount();
        // Indexed by node index, so every node on both chains must belong to the same graph as v.
        int[] count = new int[nc];
        {
            Node n = v;
            while (n != null) {
                ++count[n.index()];
                n = snapshot.getParent(n);
            }
        }
        {
            Node n = w;
            while (n != null) {
                if (count[n.index()] > 0) return n;
                n = snapshot.getParent(n);
            }
        }

        return null;
    }

    /**
     * Chooses per subtree: a blocked group, or the graph itself when root is null, keeps its
     * relative layers via compactLayer, while an unblocked one gets free bounds via
     * compactSubtree.
     */
    protected void compactLayers(Graph network, ConstraintGraph cg,
                                 ConstraintProvider cp, Node root,
                                 NodeMap bottomNodes, NodeMap topNodes,
                                 NodeList spacers, NodeMap minLayer) {
        LayoutSnapshot snapshot = new LayoutSnapshot(network);
        if (isBlocked(root, network, snapshot)) {
            compactLayer(network, cg, snapshot, cp, root, bottomNodes, topNodes, spacers, minLayer);
        } else {
            compactSubtree(snapshot, root, network, cg, cp, bottomNodes, topNodes, spacers, minLayer);
        }
        snapshot.dispose();
    }

    /**
     * Handles child groups first, so their bottom and top nodes exist before this group's bounds
     * are linked to them.
     */
    private void compactSubtree(LayoutSnapshot snapshot, Node root, Graph network,
                                ConstraintGraph cg, ConstraintProvider cp,
                                NodeMap bottomNodes, NodeMap topNodes, NodeList spacers,
                                NodeMap minLayer) {
        Cursor cChildren = snapshot.getChildren(root).nodes();
        while (cChildren.ok()) {
            Node child = cChildren.node();
            if (snapshot.isGroupNode(child)) {
                compactLayers(network, cg, cp, child, bottomNodes, topNodes, spacers, minLayer);
            }
            cChildren.next();
        }
        if (root != null) {
            // Two zero-size helper nodes bound the group from below and above; they are also
            // listed in spacers so compact deletes them after layering.
            Node minNode = network.createNode();
            network.setSize(minNode, 0.0, 0.0);
            Node maxNode = network.createNode();
            network.setSize(maxNode, 0.0, 0.0);
            bottomNodes.set(root, minNode);
            topNodes.set(root, maxNode);
            spacers.add(minNode);
            spacers.add(maxNode);
            // Tracks the group's original lowest and highest layer, so that for leaves on layers 4
            // and 7 the bounds record 4 and 7 in minLayer.
            int minBottomLayer = Integer.MAX_VALUE;
            int maxTopLayer = 0;
            Cursor subCur = snapshot.getChildren(root).nodes();
            while (subCur.ok()) {
                Node sub = subCur.node();
                if (!snapshot.isGroupNode(sub)) {
                    // Every plain child lies at or after the bottom bound and at or before the top
                    // bound, with distance 0 allowed.
                    cg.addForward(
                            nodeIndex.get(minNode),
                            nodeIndex.get(sub), 0);
                    cg.addBackward(
                            nodeIndex.get(maxNode),
                            nodeIndex.get(sub), 0);
                    minBottomLayer = Math.min(minBottomLayer, cp.getSegment(sub).getLayerIndex());
                    maxTopLayer = Math.max(maxTopLayer, cp.getSegment(sub).getLayerIndex());
                } else {
                    // A child group is bounded through its own helper nodes, and its recorded
                    // layers feed this group's range.
                    Node subBottomLeaf = (Node) bottomNodes.get(sub);
                    cg.addForward(
                            nodeIndex.get(minNode),
                            nodeIndex.get(subBottomLeaf), 0);
                    Node subTopLeaf = (Node) topNodes.get(sub);
                    cg.addBackward(
                            nodeIndex.get(maxNode),
                            nodeIndex.get(subTopLeaf), 0);
                    minBottomLayer = Math.min(minBottomLayer, minLayer.getInt(subBottomLeaf));
                    maxTopLayer = Math.max(maxTopLayer, minLayer.getInt(subTopLeaf));
                }
                subCur.next();
            }
            // Keeps the bottom bound no later than the top one; the weight, 1000 per graph edge,
            // is ten times the weight given to same-parent edges in addEdgeConstraints.
            cg.addWeightedForward(
                    nodeIndex.get(minNode),
                    nodeIndex.get(maxNode), 0, network.edgeCount() * 1000);
            minLayer.setInt(minNode, minBottomLayer);
            minLayer.setInt(maxNode, maxTopLayer);
        }
    }

    private void compactLayer(Graph network, ConstraintGraph cg, LayoutSnapshot snapshot,
                              ConstraintProvider cp, Node root, NodeMap bottomNodes,
                              NodeMap topNodes, NodeList spacers, NodeMap minLayer) {
        // Fills the group bounds inside this blocked subtree, so other builders can refer to its
        // groups.
        compactNodes(network, root, snapshot, cp, bottomNodes, topNodes, minLayer);
        NodeList succs = snapshot.getDescendants(root);
        // first non-group node seen for each layer; later ones are kept in the same layer
        HashMap succ_layer = new HashMap<>();
        for (Cursor c = succs.nodes(); c.ok(); c.next()) {
            Node nd = c.node();
            if (snapshot.isGroupNode(nd)) continue;
            Integer layer = new Integer(cp.getSegment(nd).getLayerIndex());
            Node lnd = (Node) succ_layer.get(layer);
            if (lnd != null) {
                cg.addSameLayer(nodeIndex.get(lnd), nodeIndex.get(nd));
            } else {
                succ_layer.put(layer, nd);
            }
        }

        if (succ_layer.size() > 0) {
            // transfer the representatives into an array and order them by layer
            Collection coll = succ_layer.values();
            Node[] array = (Node[]) coll.toArray(new Node[coll.size()]);
            // Sorting the one node kept per layer by layer makes consecutive array entries
            // adjacent layers of the original order.
            Sorting.sort(array, new LayerComparator(this, cp));
            int i = 1;
            while (i < array.length) {
                Node l = array[i];
                // Each used layer must stay at least one layer after the previous one, so layers 3
                // and 5 may close to 3 and 4 but never merge or swap. The cost is 1000 per graph
                // edge, limited by Math.min to Integer.MAX_VALUE minus one.
                cg.addWeightedForward(
                        nodeIndex.get(array[i - 1]),
                        nodeIndex.get(l), 1, Math.min(1000 * network.edgeCount(), Integer.MAX_VALUE - 1));
                i++;
            }
        }
    }

    // records the lowest and highest layer leaf below each group node
    private void compactNodes(Graph network, Node parent, LayoutSnapshot snapshot, ConstraintProvider cp,
                              NodeMap bottomNodes, NodeMap topNodes, NodeMap minLayer) {
        // Unlike compactSubtree, the bounds chosen here are real leaf nodes, and minLayer stores
        // the layer of the leaf itself.
        Node leftLeaf = null;
        Node rightLeaf = null;
        int leftCoord = Integer.MAX_VALUE;
        int rightCoord = -1;
        Cursor nodeCur = snapshot.getChildren(parent).nodes();
        while (nodeCur.ok()) {
            Node child = nodeCur.node();
            int leftCoordCandidate;
            int rightCoordCandidate;
            Node leftLeafCandidate;
            Node rightLeafCandidate;
            if (snapshot.isGroupNode(child)) {
                // Child groups are resolved first, so their chosen leaves and layers can compete
                // with this group's direct children.
                compactNodes(network, child, snapshot, cp, bottomNodes, topNodes, minLayer);
                leftLeafCandidate = (Node) bottomNodes.get(child);
                rightLeafCandidate = (Node) topNodes.get(child);
                leftCoordCandidate = minLayer.getInt(leftLeafCandidate);
                rightCoordCandidate = minLayer.getInt(rightLeafCandidate);
            } else {
                leftLeafCandidate = rightLeafCandidate = child;
                leftCoordCandidate = rightCoordCandidate = cp.getSegment(child).getLayerIndex();
            }
            // Strict comparisons keep the earliest child on ties; with no children, both leaves
            // stay null.
            if (rightCoordCandidate > rightCoord) {
                rightLeaf = rightLeafCandidate;
                rightCoord = rightCoordCandidate;
            }
            if (leftCoordCandidate < leftCoord) {
                leftLeaf = leftLeafCandidate;
                leftCoord = leftCoordCandidate;
            }
            nodeCur.next();
        }
        // A null parent stands for the graph level, whose child groups have been recorded during
        // the recursion but which gets no entry itself.
        if (parent != null) {
            bottomNodes.set(parent, leftLeaf);
            topNodes.set(parent, rightLeaf);
            minLayer.setInt(leftLeaf, leftCoord);
            minLayer.setInt(rightLeaf, rightCoord);
        }
    }

    /**
     * A group is measured by the layer of its first non-group descendant; a node without a segment
     * yields -1.
     */
    private int computeLayerIndex(Node node, LayoutSnapshot si, ConstraintProvider cp) {
        if (si != null && si.isGroupNode(node)) {
            for (Cursor c = si.getDescendants(node).nodes(); c.ok(); c.next()) {
                Node child = c.node();
                if (!si.isGroupNode(child)) {
                    node = child;
                    break;
                }
            }
        }
        Segment s = cp.getSegment(node);
        return s != null ? s.getLayerIndex() : -1;
    }

    /**
     * Builds a chain of separator nodes between grid stripes and keeps every node in a grid cell
     * between the separators of its stripe span.
     */
    private Node[] createSpacerNodes(Graph network, NodeMap bottomNodes,
                                     NodeMap topNodes, ConstraintGraph cg) {
        Grid srg = Grid.getGrid(network);
        if (srg != null) {
            LayoutSnapshot snapshot = new LayoutSnapshot(network);
            Node[] allNodes = network.getNodeArray();
            int layerCount = srg.getStripes().size();
            // one separator node between each pair of consecutive stripes
            Node[] nodes = new Node[layerCount - 1];
            int count = 0;
            while (count < nodes.length) {
                nodes[count] = network.createNode();
                if (count > 0) {
                    // The sequence constraint keeps the separators in stripe order.
                    cg.addSequence(nodes[count - 1], nodes[count]);
                }
                count++;
            }

            BoolDataProvider gridcellDpKey = network.getDataProvider(Grid.GRID_CELL_DPKEY);
            count = 0;
            while (count < allNodes.length) {
                Node node = allNodes[count];
                GridCell gridcell = (GridCell) gridcellDpKey.get(node);
                if (gridcell != null) {
                    LayerSpan span = LayerSpan.create(node, network);
                    // Nodes starting in the first stripe need no lower separator, and those ending
                    // in the last stripe need no upper one.
                    if (span.getFirst() > 0) {
                        cg.addBackward(
                                snapshot.isGroupNode(node) ? bottomNodes.get(node) : node,
                                nodes[span.getFirst() - 1], 1);
                    }
                    if (span.getLast() < layerCount - 1) {
                        cg.addForward(
                                snapshot.isGroupNode(node) ? topNodes.get(node) : node,
                                nodes[span.getLast()], 1);
                    }
                }
                count++;
            }
            snapshot.dispose();
            return nodes;
        }
        return null;
    }

    /**
     * Turns port-map entries into layer constraints, each using the layers from before compaction
     * to decide if it still applies. Groups are represented by their recorded bottom node or top
     * node, and an entry is skipped when that node is missing.
     */
    private void addPathConstraints(Graph network, NodeMap bottomNodes,
                                    NodeMap topNodes, ConstraintGraph cg, ConstraintProvider cp, int layerCount) {
        BoolDataProvider dpKey = network.getDataProvider(PortConstraintConfiguratorKey.PORT_MAP_DPKEY);
        if (dpKey == null) return;
        // The provider under the port-map key holds a second provider that gives each node's list
        // of entries.
        BoolDataProvider portMapDpKey = (BoolDataProvider) dpKey.get(network);
        if (portMapDpKey == null) return;

        BoolDataProvider nodeMapperDp = network.getDataProvider(LayoutContext.nodeMapperKey);
        // Port entries refer to nodes by their mapped value, so this map turns a mapped value, or
        // the node itself when it has no mapping, back into the current node.
        HashMap newToOldNode = new HashMap<>();
        if (nodeMapperDp != null) {
            Cursor nodeCur = network.nodes();
            while (nodeCur.ok()) {
                Node node = nodeCur.node();
                newToOldNode.put(nodeMapperDp.get(node) != null ? nodeMapperDp.get(node) : node, node);
                nodeCur.next();
            }
        } else {
            Cursor nodeCur = network.nodes();
            while (nodeCur.ok()) {
                Node node = nodeCur.node();
                newToOldNode.put(node, node);
                nodeCur.next();
            }
        }

        LayoutSnapshot snapshot = new LayoutSnapshot(network);
        Cursor nodeCur = network.nodes();
        while (nodeCur.ok()) {
            Node node = nodeCur.node();
            EntryList originalPorts = (EntryList) portMapDpKey.get(nodeMapperDp != null && nodeMapperDp.get(node) != null ? nodeMapperDp.get(node) : node);
            if (originalPorts != null) {
                // The layer of the node owning the port list, taken before compaction; each entry
                // compares it with its target's layer.
                int layer = computeLayerIndex(node, snapshot, cp);
                for (BendCursor bc = originalPorts.cursor(); bc.ok(); bc.next()) {
                    Object symbol = bc.current();
                    if (symbol instanceof PortConstraint) {
                        PortConstraint pc = (PortConstraint) symbol;
                        // A target absent from the map comes back as null.
                        Node targetNode = (Node) newToOldNode.get(pc.getOther());
                        byte disposition = pc.getType();
                        // same layer
                        if (disposition == 0) {
                            // Applied only if both ends already share a layer.
                            if (layer != computeLayerIndex(targetNode, snapshot, cp)) continue;

                            if (snapshot.isGroupNode(node) && snapshot.isGroupNode(targetNode)) {
                                Node x = (Node) bottomNodes.get(node);
                                Node y = (Node) bottomNodes.get(targetNode);
                                if (x == null || y == null) continue;
                                cg.addSameLayer(y, x);
                                continue;
                            }
                            if (snapshot.isGroupNode(node)) {
                                Node x = (Node) bottomNodes.get(node);
                                if (x == null) continue;
                                cg.addSameLayer(targetNode, x);
                                continue;
                            }
                            if (snapshot.isGroupNode(targetNode)) {
                                Node x = (Node) bottomNodes.get(targetNode);
                                if (x == null) continue;
                                cg.addSameLayer(x, node);
                                continue;
                            }
                            cg.addSameLayer(targetNode, node);
                            continue;
                        }

                        // target node not in an earlier layer
                        if (disposition == -1) {
                            int lc2 = computeLayerIndex(targetNode, snapshot, cp);
                            if (lc2 < layer) continue;
                            // The required gap is the smaller of the allowed maximum and the
                            // current gap; at layer 2 with a target on layer 5 and a maximum of 2,
                            // min_d is 2.
                            int min_d = Math.min(pc.getMaxDistance(), lc2 - layer);
                            if (snapshot.isGroupNode(node) && snapshot.isGroupNode(targetNode)) {
                                // The node's top must precede the target's bottom, so the whole
                                // group stays before the target.
                                Node x = (Node) topNodes.get(node);
                                Node y = (Node) bottomNodes.get(targetNode);
                                if (x == null || y == null) continue;
                                cg.addWeightedBackward(y, x, min_d, pc.getWeight());
                                continue;
                            }
                            if (snapshot.isGroupNode(node)) {
                                Node x = (Node) topNodes.get(node);
                                if (x == null) continue;
                                cg.addWeightedBackward(targetNode, x, min_d, pc.getWeight());
                                continue;
                            }
                            if (snapshot.isGroupNode(targetNode)) {
                                Node x = (Node) bottomNodes.get(targetNode);
                                if (x == null) continue;
                                cg.addWeightedBackward(x, node, min_d, pc.getWeight());
                                continue;
                            }
                            cg.addWeightedBackward(targetNode, node, min_d, pc.getWeight());
                            continue;
                        }

                        // target node not in a later layer
                        if (disposition == 1) {
                            int lc2 = computeLayerIndex(targetNode, snapshot, cp);
                            // Mirror of the case above: skipped if the target already lies later,
                            // and the gap is limited the same way.
                            if (lc2 > layer) continue;
                            int min_d = Math.min(pc.getMaxDistance(), layer - lc2);
                            if (snapshot.isGroupNode(node) && snapshot.isGroupNode(targetNode)) {
                                Node x = (Node) bottomNodes.get(node);
                                Node y = (Node) topNodes.get(targetNode);
                                if (x == null || y == null) continue;
                                cg.addWeightedForward(y, x, min_d, pc.getWeight());
                                continue;
                            }
                            if (snapshot.isGroupNode(node)) {
                                Node x = (Node) bottomNodes.get(node);
                                if (x == null) continue;
                                cg.addWeightedForward(targetNode, x, min_d, pc.getWeight());
                                continue;
                            }
                            if (snapshot.isGroupNode(targetNode)) {
                                Node x = (Node) topNodes.get(targetNode);
                                if (x == null) continue;
                                cg.addWeightedForward(x, node, min_d, pc.getWeight());
                                continue;
                            }
                            cg.addWeightedForward(targetNode, node, min_d, pc.getWeight());
                            continue;
                        }

                        // first layer
                        if (disposition == 2) {
                            // Pinning applies only to top-level nodes already on layer 0; a group
                            // is pinned through its bottom node.
                            if (layer != 0 || snapshot.getParent(node) != null) {
                                continue;
                            }
                            if (snapshot.isGroupNode(node)) {
                                cg.pinToFirstLayer((Node) bottomNodes.get(node));
                                continue;
                            }
                            cg.pinToFirstLayer(node);
                            continue;
                        }

                        // last layer
                        if (disposition == -2 &&
                                layer == layerCount - 1 &&
                                snapshot.getParent(node) == null) {
                            if (snapshot.isGroupNode(node)) {
                                cg.pinToLastLayer((Node) topNodes.get(node));
                            } else {
                                cg.pinToLastLayer(node);
                            }
                        }
                    }
                }
            }
            nodeCur.next();
        }
        snapshot.dispose();
    }

    /**
     * Keeps each edge's layer direction between plain nodes that both have a segment; edges
     * touching a group node are ignored.
     */
    protected void addEdgeConstraints(Graph network, ConstraintGraph cg,
                                      ConstraintProvider cp) {
        LayoutSnapshot snapshot = new LayoutSnapshot(network);
        for (EdgeCursor c = network.edges(); c.ok(); c.next()) {
            Edge e = c.edge();
            Node v = e.source();
            Node w = e.target();
            Segment sv = cp.getSegment(v);
            Segment sw = cp.getSegment(w);
            if (sv != null && sw != null &&
                    !snapshot.isGroupNode(v) && !snapshot.isGroupNode(w)) {
                int h_v = sv.getLayerIndex();
                int h_w = sw.getLayerIndex();
                Node parent_v = snapshot.getParent(v);
                Node parent_w = snapshot.getParent(w);
                Object idV = nodeIndex.get(v);
                Object idW = nodeIndex.get(w);
                // Inside the same unblocked group, an edge that points forward gets weight 100 per
                // graph edge, while a backward one is only kept backward with distance 1.
                if (parent_v == parent_w &&
                        !isBlocked(parent_v, network, snapshot)) {
                    if (h_v < h_w) {
                        cg.addWeightedForward(idV, idW, 1, 100 * network.edgeCount());
                    } else if (h_w < h_v) {
                        cg.addForward(idW, idV, 1);
                    } else
                        cg.addSameLayer(idV, idW);
                } else if (parent_v != parent_w &&
                        (!isBlocked(parent_v, network, snapshot) ||
                                !isBlocked(parent_w, network, snapshot))) {
                    if (h_v < h_w) {
                        cg.addForward(idV, idW, 1);
                    } else if (h_w < h_v) {
                        cg.addForward(idW, idV, 1);
                    } else
                        cg.addSameLayer(idV, idW);
                }
            }
        }
        snapshot.dispose();
    }

    /**
     * A null node stands for the graph level and reads the graph-wide flag; otherwise the node's
     * own flag or any ancestor's flag blocks it.
     */
    private boolean isBlocked(Node node, app.graph.Graph network, LayoutSnapshot snapshot) {
        if (keepLayers == null) return false;
        if (node == null) return keepLayers.getBool(network);
        return keepLayers.getBool(node)
                || isBlocked(snapshot.getParent(node), network, snapshot);
    }
}
