/*
 * Reroutes edges whose constraint data names a source or target group through shared bundle nodes,
 * then rebuilds those edges' bend points from the routed pieces and softens their steps.
 * routeBundles walks each pair of adjacent original layers. It inserts a layer of forward bundle
 * nodes right after the upper layer and a layer of backward bundle nodes right before the lower
 * one, splits each grouped edge into segments and connectors through these nodes, and finally
 * removes the original edges. It records every bundle in lists and node-to-bundle maps.
 * assignOffsets follows these to reinsert each original edge, join the points of its pieces and
 * delete the bundle nodes, so routeBundles must run before assignOffsets, and reset clears that
 * state. Points where a route leaves or joins a shared piece go into the caller's pairs set, which
 * smoothSegments consults when it replaces sharp steps of grouped edges with diagonal corners.
 */
package app.layout.edges;

import app.geom.Point;
import app.graph.BendCursor;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.EdgeCursor;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelKeys;
import app.layout.LabelPlacement;
import app.layout.PointSequence;
import app.util.LabelLayouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes edges that share a source or target group through bundle nodes placed in
 * additional layers, and later turns the bundled routes back into bend points.
 */
class AbstractLayouter {

    private final static double TOLERANCE = 0.001;
    /**
     * Divides the edge weight in smoothBundle, so cutting a corner by slotWidth along both axes
     * gives a diagonal whose length equals the weight before grid snapping.
     */
    private final static double SQRT2 = Math.sqrt(2.0);

    /**
     * Forward bundles in the order routeBundles created them; assignOffsets rebuilds the original
     * edges of each one and then deletes its node.
     */
    private EntryList forwardNodes;
    /**
     * Backward bundles in creation order, handled by assignOffsets after all forward bundles.
     */
    private EntryList backwardNodes;

    /**
     * Maps each forward bundle node to its Bundle; findForwardNeighbor uses it to step from a node
     * to the next routed piece, and findBackwardNeighbor uses it to stop where a backward walk
     * reaches a forward bundle.
     */
    private Map forwardByLayer;
    /**
     * Maps each backward bundle node to its Bundle, read by findBackwardNeighbor.
     */
    private Map backwardByLayer;

    /**
     * Supplies lanes by index when routeBundles places bundle nodes into lanes; while it is null,
     * no lane is assigned.
     */
    private RankSorter root;

    public AbstractLayouter() {
    }

    RankSorter getRoot() {
        return root;
    }

    void setRoot(RankSorter root) {
        this.root = root;
    }

    /**
     * True only when a result map exists and every edge of the bundle maps to a NodeStyle of type
     * 1; a missing style fails the test. Callers write NodeStyle.NEW_NODE to the result map only
     * after this returned true, so those writes never hit a null map.
     */
    private static boolean allSingleEdges(Bundle bundle, ResultMap resultMap) {
        if (resultMap == null) {
            return false;
        }
        BendCursor edgeCursor = bundle.edges.cursor();
        while (edgeCursor.ok()) {
            NodeStyle nodeStyle = (NodeStyle) resultMap.get(edgeCursor.current());
            if (nodeStyle == null || nodeStyle.getType() != 1) {
                return false;
            }
            edgeCursor.next();
        }
        return true;
    }

    /**
     * Bundles grouped edges gap by gap and replaces each bundled edge by pieces: segments between
     * real nodes and bundle nodes, and connectors between bundle nodes. Edges marked as cycle
     * edges, edges that do not point to a deeper layer and edges without the matching group id
     * stay untouched.
     */
    public void routeBundles(Graph graph, NodeSequence layers, ConstraintProvider constraintProvider, EdgeRouter edgeRouter, EdgeMap edgeLabelLayoutDataMap, LabelLayouts labelLayouts, ResultMap resultMap) {
        BoolDataProvider booleanDataProvider = graph.getDataProvider(LayoutFlags.GROUPING_KEY);
        // Lane handling needs an active grouping support and a root to look lanes up in; otherwise
        // bundle nodes get no lane.
        boolean grouped = booleanDataProvider != null && booleanDataProvider.get(graph) != null && ((GroupingSupport) booleanDataProvider.get(graph)).isActive() && root != null;
        // Edges reported as cycle edges are left out of both bundle passes.
        CycleInfo info = CycleInfo.get(graph);
        boolean hasCycles = info != null && info.hasCycles();
        graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
        forwardByLayer = new HashMap();
        backwardByLayer = new HashMap();
        // rerouted keeps the order in which edges were first bundled; reroutedSet keeps an edge
        // that is in both a forward and a backward bundle from being listed twice.
        ArrayList rerouted = new ArrayList(255);
        Set reroutedSet = new HashSet();
        forwardNodes = new EntryList();
        backwardNodes = new EntryList();
        // forward bundles that still carry edges ending further down, by group id
        Map openForward = new HashMap();
        // most recent backward bundle, by group id
        Map lastBackward = new HashMap();
        // bundlesByKey finds the bundle of a group id within one gap, and bundles keeps the order
        // in which groups were first seen; both are cleared before each pass.
        Map bundlesByKey = new HashMap();
        ArrayList bundles = new ArrayList(255);
        // Label buffers reused for every edge: sourceLabels and targetLabels collect the end
        // labels of one shared segment, otherLabels those that belong on the edge's own piece.
        List sourceLabels = new ArrayList();
        List targetLabels = new ArrayList();
        new ArrayList();
        List otherLabels = new ArrayList();
        int layerIndex = 0;
        // The bound is re-read each pass because inserted bundle layers grow the sequence.
        while (layerIndex < layers.size() - 1) {
            Layer upper = layers.getLayer(layerIndex);
            Layer lower = layers.getLayer(layerIndex + 1);
            bundlesByKey.clear();
            bundles.clear();
            // group the downward edges leaving the upper layer by their source group
            for (ListCell nodeCursor = upper.getNodes().firstCell(); nodeCursor != null; nodeCursor = nodeCursor.next()) {
                for (Edge e = ((Node) nodeCursor.value()).firstOutEdge(); e != null; e = e.nextOutEdge()) {
                    // The target's layer index is compared, so an edge skipping several layers
                    // joins the bundle of the layer its source is in.
                    if (constraintProvider.getNodeData(e.target()).getLayerIndex() > upper.getIndex() && (!hasCycles || !info.isCycleEdge(e))) {
                        Object groupId = constraintProvider.getEdgeData(e).getSourceGroup();
                        if (groupId != null) {
                            Bundle bundle = (Bundle) bundlesByKey.get(groupId);
                            if (bundle == null) {
                                bundle = new Bundle(groupId);
                                bundlesByKey.put(groupId, bundle);
                                bundles.add(bundle);
                            }
                            bundle.edges.add(e);
                        }
                    }
                }
            }
            if (bundlesByKey.size() > 0) {
                layerIndex++;
                // layerIndex now points at the new forward bundle layer, which sits directly after
                // the upper layer.
                Layer bundleLayer = layers.insertLayer((byte) 2, layerIndex);
                // Bundles are handled in reverse order of first appearance; each one gets one node
                // in the new layer.
                for (int n = bundles.size() - 1; n >= 0; n--) {
                    Bundle bundle = (Bundle) bundles.get(n);
                    boolean singleEdges = allSingleEdges(bundle, resultMap);
                    forwardNodes.add(bundle);
                    Node bundleNode = edgeRouter.createBundleNode(bundleLayer, bundle.key);
                    bundle.node = bundleNode;
                    forwardByLayer.put(bundleNode, bundle);
                    // A group whose earlier bundle still has pending edges (ones with a target
                    // group that have not yet ended) continues that bundle as a chain, linked by a
                    // connector, instead of starting a separate route.
                    Bundle previous = (Bundle) openForward.get(bundle.key);
                    if (previous != null) {
                        // chain the previous bundle of this group to the new one and take over its pending edges
                        Edge firstPending = previous.pendingEdges.isEmpty() ? null : (Edge) previous.pendingEdges.iterator().next();
                        Edge link = edgeRouter.createConnector(previous.node, bundleNode, firstPending);
                        if (singleEdges) {
                            resultMap.set(link, NodeStyle.NEW_NODE);
                        }
                        bundle.prevEdge = link;
                        previous.nextEdge = link;
                        bundle.prev = previous;
                        previous.next = bundle;
                        // Pending edges move to the new bundle without duplicates; the old
                        // bundle's pending collections are emptied and set to null, so only the
                        // newest bundle of a chain holds them.
                        for (Edge pendingEdge : (List<Edge>) previous.pendingEdges) {
                            if (bundle.pendingSet.add(pendingEdge)) {
                                bundle.pendingEdges.add(pendingEdge);
                            }
                        }
                        previous.pendingEdges.clear();
                        previous.pendingEdges = null;
                        previous.pendingSet.clear();
                        previous.pendingSet = null;
                    }
                    Lane minSourceLane = null;
                    Lane maxSourceLane = null;
                    Lane minTargetLane = null;
                    Lane maxTargetLane = null;
                    // segment is the shared piece from the current source into the bundle node;
                    // consecutive edges with the same source reuse it, so the order of
                    // bundle.edges decides the count: sources A, A, B give two segments, A, B, A
                    // give three.
                    Edge segment = null;
                    sourceLabels.clear();
                    for (ListCell edgeCursor = bundle.edges.firstCell(); edgeCursor != null; edgeCursor = edgeCursor.next()) {
                        Edge edge = (Edge) edgeCursor.value();
                        boolean reversed = constraintProvider.getEdgeData(edge).isReversed();
                        otherLabels.clear();
                        Node source = edge.source();
                        // Before a new segment starts, the source-end labels gathered for the
                        // previous one are attached to it.
                        if (segment == null || source != segment.source()) {
                            if (sourceLabels.size() > 0 && segment != null) {
                                edgeLabelLayoutDataMap.set(segment, sourceLabels.toArray(new EdgeLabelLayout[sourceLabels.size()]));
                                sourceLabels.clear();
                            }
                            segment = edgeRouter.createSegment(source, bundleNode, edge, true, false);
                            if (singleEdges) {
                                resultMap.set(segment, NodeStyle.NEW_NODE);
                            }
                            // Only the first edge of each source run adds its source lane to the
                            // span.
                            if (grouped) {
                                NodeData nodeData = constraintProvider.getNodeData(source);
                                if (nodeData != null) {
                                    Lane lane = nodeData.getLane();
                                    if (lane != null) {
                                        int index = lane.getIndex();
                                        if (minSourceLane == null || minSourceLane.getIndex() > index) {
                                            minSourceLane = lane;
                                        }
                                        if (maxSourceLane == null || maxSourceLane.getIndex() < index) {
                                            maxSourceLane = lane;
                                        }
                                    }
                                }
                            }
                        }
                        if (edgeLabelLayoutDataMap != null) {
                            EdgeLabelLayout[] labels = (EdgeLabelLayout[]) labelLayouts.get(edge);
                            if (labels != null && labels.length > 0) {
                                // Labels at the source end (the target end for reversed edges) go
                                // with the shared segment; all others stay with the edge's own
                                // continuation.
                                for (int m = labels.length - 1; m >= 0; m--) {
                                    if (!reversed && labels[m].getPlacement().isAtSource()
                                            || reversed && labels[m].getPlacement().isAtTarget()) {
                                        sourceLabels.add(labels[m]);
                                    } else {
                                        otherLabels.add(labels[m]);
                                    }
                                }
                            }
                        }
                        // An edge without a target group ends here: it gets its own segment from
                        // the bundle node to its target, recorded in edgeMap, with the original
                        // edge's style and the remaining labels. An edge with a target group stays
                        // pending until a backward bundle picks it up.
                        if (constraintProvider.getEdgeData(edge).getTargetGroup() == null) {
                            Edge pendingEdge = edgeRouter.createSegment(bundleNode, edge.target(), edge, false, true);
                            bundle.edgeMap.put(edge, pendingEdge);
                            if (resultMap != null) {
                                resultMap.set(pendingEdge, (NodeStyle) resultMap.get(edge));
                            }
                            if (otherLabels.size() > 0) {
                                edgeLabelLayoutDataMap.set(pendingEdge, otherLabels.toArray(new EdgeLabelLayout[otherLabels.size()]));
                            }
                        } else if (bundle.pendingSet.add(edge)) {
                            bundle.pendingEdges.add(edge);
                        }
                        if (grouped) {
                            NodeData nodeData = constraintProvider.getNodeData(edge.target());
                            if (nodeData != null) {
                                Lane lane = nodeData.getLane();
                                if (lane != null) {
                                    int index = lane.getIndex();
                                    if (minTargetLane == null || minTargetLane.getIndex() > index) {
                                        minTargetLane = lane;
                                    }
                                    if (maxTargetLane == null || maxTargetLane.getIndex() < index) {
                                        maxTargetLane = lane;
                                    }
                                }
                            }
                        }
                        if (reroutedSet.add(edge)) {
                            rerouted.add(edge);
                        }
                    }
                    // Attaches the labels of the bundle's last source segment.
                    if (sourceLabels.size() > 0 && segment != null) {
                        edgeLabelLayoutDataMap.set(segment, sourceLabels.toArray(new EdgeLabelLayout[sourceLabels.size()]));
                        sourceLabels.clear();
                    }
                    // Only bundles with pending edges stay open, both for chaining in later gaps
                    // and for the backward pass to connect to.
                    if (!bundle.pendingEdges.isEmpty()) {
                        openForward.put(bundle.key, bundle);
                    }
                    // The bundle node goes into the middle target lane, clamped into the span of
                    // source lanes: targets in lanes 2 and 6 give 4, and sources in lanes 5 to 7
                    // raise it to 5; lanes 2 and 5 give 3 by integer division. Without target
                    // lanes the lowest source lane is used, and -1 means no lane.
                    if (grouped) {
                        int target;
                        if (minTargetLane != null) {
                            target = (minTargetLane.getIndex() + maxTargetLane.getIndex()) / 2;
                            if (minSourceLane != null) {
                                if (target < minSourceLane.getIndex()) {
                                    target = minSourceLane.getIndex();
                                } else if (target > maxSourceLane.getIndex()) {
                                    target = maxSourceLane.getIndex();
                                }
                            }
                        } else if (minSourceLane != null) {
                            target = minSourceLane.getIndex();
                        } else {
                            target = -1;
                        }
                        if (target > -1) {
                            // If root has no lane at that index, no lane is set on the bundle
                            // node.
                            Lane lane = root.getLane(target);
                            if (lane != null) {
                                ((MutableNodeData) constraintProvider.getNodeData(bundleNode)).setLane(lane);
                            }
                        }
                    }
                }
            }
            bundlesByKey.clear();
            bundles.clear();
            // group the edges entering the lower layer from above by their target group
            for (ListCell nodeCursor = lower.getNodes().firstCell(); nodeCursor != null; nodeCursor = nodeCursor.next()) {
                for (Edge e = ((Node) nodeCursor.value()).firstInEdge(); e != null; e = e.nextInEdge()) {
                    // Edges from any shallower layer qualify, including edges that were also put
                    // into a forward bundle above.
                    if (constraintProvider.getNodeData(e.source()).getLayerIndex() < lower.getIndex() && (!hasCycles || !info.isCycleEdge(e))) {
                        Object groupId = constraintProvider.getEdgeData(e).getTargetGroup();
                        if (groupId != null) {
                            Bundle bundle = (Bundle) bundlesByKey.get(groupId);
                            if (bundle == null) {
                                bundle = new Bundle(groupId);
                                bundlesByKey.put(groupId, bundle);
                                bundles.add(bundle);
                            }
                            bundle.edges.add(e);
                        }
                    }
                }
            }
            if (bundlesByKey.size() > 0) {
                layerIndex++;
                // The backward bundle layer goes directly before the original lower layer, after
                // any forward layer inserted in this gap.
                Layer bundleLayer = layers.insertLayer((byte) 3, layerIndex);
                for (int n = bundles.size() - 1; n >= 0; n--) {
                    Bundle bundle = (Bundle) bundles.get(n);
                    boolean singleEdges = allSingleEdges(bundle, resultMap);
                    backwardNodes.add(bundle);
                    Node bundleNode = edgeRouter.createBundleNode(bundleLayer, bundle.key);
                    bundle.node = bundleNode;
                    backwardByLayer.put(bundleNode, bundle);
                    // Backward bundles of one group are chained to the most recent one from
                    // earlier gaps, but the connectors between them are created only when an edge
                    // has to pass through, in the walk below.
                    Bundle previous = (Bundle) lastBackward.get(bundle.key);
                    if (previous != null) {
                        previous.next = bundle;
                        bundle.prev = previous;
                    }
                    lastBackward.put(bundle.key, bundle);
                    Lane minSourceLane = null;
                    Lane maxSourceLane = null;
                    Lane minTargetLane = null;
                    Lane maxTargetLane = null;
                    Edge segment = null;
                    targetLabels.clear();
                    for (ListCell edgeCursor = bundle.edges.firstCell(); edgeCursor != null; edgeCursor = edgeCursor.next()) {
                        otherLabels.clear();
                        sourceLabels.clear();
                        Edge edge = (Edge) edgeCursor.value();
                        boolean reversed = constraintProvider.getEdgeData(edge).isReversed();
                        Node target = edge.target();
                        // One shared segment from the bundle node into each run of equal targets,
                        // mirroring the forward pass.
                        if (segment == null || target != segment.target()) {
                            if (targetLabels.size() > 0 && segment != null) {
                                edgeLabelLayoutDataMap.set(segment, targetLabels.toArray(new EdgeLabelLayout[targetLabels.size()]));
                                targetLabels.clear();
                            }
                            segment = edgeRouter.createSegment(bundleNode, target, edge, false, true);
                            if (singleEdges) {
                                resultMap.set(segment, NodeStyle.NEW_NODE);
                            }
                            if (grouped) {
                                NodeData nodeData = constraintProvider.getNodeData(target);
                                if (nodeData != null) {
                                    Lane lane = nodeData.getLane();
                                    if (lane != null) {
                                        int index = lane.getIndex();
                                        if (minTargetLane == null || minTargetLane.getIndex() > index) {
                                            minTargetLane = lane;
                                        }
                                        if (maxTargetLane == null || maxTargetLane.getIndex() < index) {
                                            maxTargetLane = lane;
                                        }
                                    }
                                }
                            }
                        }
                        if (edgeLabelLayoutDataMap != null) {
                            EdgeLabelLayout[] labels = (EdgeLabelLayout[]) labelLayouts.get(edge);
                            if (labels != null && labels.length > 0) {
                                // Labels are split three ways: target-end labels go on the shared
                                // segment, while source-end labels and the rest go on the edge's
                                // piece coming from above.
                                for (int m = labels.length - 1; m >= 0; m--) {
                                    LabelPlacement placement = labels[m].getPlacement();
                                    if (!reversed && placement.isAtTarget() || reversed && placement.isAtSource()) {
                                        targetLabels.add(labels[m]);
                                    } else if (!reversed && placement.isAtSource() || reversed && placement.isAtTarget()) {
                                        sourceLabels.add(labels[m]);
                                    } else {
                                        otherLabels.add(labels[m]);
                                    }
                                }
                            }
                        }
                        Object parentLayer = constraintProvider.getEdgeData(edge).getSourceGroup();
                        Bundle current = bundle;
                        // An edge without a source group enters the bundle straight from its
                        // source, on a new segment with the edge's style and its source-end and
                        // other labels, source labels first.
                        if (parentLayer == null) {
                            Edge direct = edgeRouter.createSegment(edge.source(), current.node, edge, true, false);
                            if (resultMap != null) {
                                resultMap.set(direct, (NodeStyle) resultMap.get(edge));
                            }
                            current.edgeMap.put(edge, direct);
                            if (otherLabels.size() > 0) {
                                if (sourceLabels.size() > 0) {
                                    sourceLabels.addAll(otherLabels);
                                    edgeLabelLayoutDataMap.set(direct, sourceLabels.toArray(new EdgeLabelLayout[sourceLabels.size()]));
                                } else {
                                    edgeLabelLayoutDataMap.set(direct, otherLabels.toArray(new EdgeLabelLayout[otherLabels.size()]));
                                }
                            } else if (sourceLabels.size() > 0) {
                                edgeLabelLayoutDataMap.set(direct, sourceLabels.toArray(new EdgeLabelLayout[sourceLabels.size()]));
                            }
                        } else {
                            // the edge also belongs to an open forward bundle: connect both chains
                            Bundle newEntry = (Bundle) openForward.get(parentLayer);
                            // Climbs the backward chain while the previous bundle lies at a deeper
                            // layer index than the open forward bundle, creating missing
                            // connectors on the way, so the edge joins the chain at the highest
                            // backward bundle below that forward bundle.
                            int targetLayer = constraintProvider.getNodeData(newEntry.node).getLayerIndex();
                            while (current.prev != null) {
                                if (constraintProvider.getNodeData(current.prev.node).getLayerIndex() <= targetLayer) {
                                    break;
                                }
                                // Each chain link gets at most one connector, stored both as the
                                // later bundle's prevEdge and as the earlier bundle's nextEdge.
                                if (current.prevEdge == null) {
                                    current.prevEdge = current.prev.nextEdge = edgeRouter.createConnector(current.prev.node, current.node, edge);
                                    if (singleEdges) {
                                        resultMap.set(current.prevEdge, NodeStyle.NEW_NODE);
                                    }
                                }
                                current = current.prev;
                            }
                            // Edges of the same forward and backward bundle pair share one
                            // connector; when it already exists, the new edge's other labels come
                            // first, followed in reverse order by the labels already stored on it.
                            Edge link = newEntry.node.edgeTo(current.node);
                            if (link == null) {
                                link = edgeRouter.createConnector(newEntry.node, current.node, edge);
                                if (singleEdges) {
                                    resultMap.set(link, NodeStyle.NEW_NODE);
                                }
                                if (otherLabels.size() > 0) {
                                    edgeLabelLayoutDataMap.set(link, otherLabels.toArray(new EdgeLabelLayout[otherLabels.size()]));
                                }
                            } else if (otherLabels.size() > 0) {
                                EdgeLabelLayout[] ls = (EdgeLabelLayout[]) edgeLabelLayoutDataMap.get(link);
                                if (ls != null) {
                                    for (int idx = ls.length - 1; idx >= 0; idx--) {
                                        otherLabels.add(ls[idx]);
                                    }
                                }
                                edgeLabelLayoutDataMap.set(link, otherLabels.toArray(new EdgeLabelLayout[otherLabels.size()]));
                            }
                            // Both bundles map the edge to the connector, so the point walks in
                            // assignOffsets can cross from one chain to the other; once the
                            // forward bundle has no pending edges left, it is no longer open for
                            // its group.
                            newEntry.edgeMap.put(edge, link);
                            current.edgeMap.put(edge, link);
                            newEntry.pendingEdges.remove(edge);
                            newEntry.pendingSet.remove(edge);
                            if (newEntry.pendingEdges.isEmpty()) {
                                openForward.remove(parentLayer);
                            }
                        }
                        if (grouped) {
                            NodeData nodeData = constraintProvider.getNodeData(edge.source());
                            if (nodeData != null) {
                                Lane lane = nodeData.getLane();
                                if (lane != null) {
                                    int index = lane.getIndex();
                                    if (minSourceLane == null || minSourceLane.getIndex() > index) {
                                        minSourceLane = lane;
                                    }
                                    if (maxSourceLane == null || maxSourceLane.getIndex() < index) {
                                        maxSourceLane = lane;
                                    }
                                }
                            }
                        }
                        if (reroutedSet.add(edge)) {
                            rerouted.add(edge);
                        }
                    }
                    if (targetLabels.size() > 0 && segment != null) {
                        edgeLabelLayoutDataMap.set(segment, targetLabels.toArray(new EdgeLabelLayout[targetLabels.size()]));
                        targetLabels.clear();
                    }
                    // Mirrors the forward lane rule with the roles swapped: the middle source lane
                    // clamped into the span of target lanes, or else the lowest target lane.
                    if (grouped) {
                        int target;
                        if (minSourceLane != null) {
                            target = (minSourceLane.getIndex() + maxSourceLane.getIndex()) / 2;
                            if (minTargetLane != null) {
                                if (target < minTargetLane.getIndex()) {
                                    target = minTargetLane.getIndex();
                                } else if (target > maxTargetLane.getIndex()) {
                                    target = maxTargetLane.getIndex();
                                }
                            }
                        } else if (minTargetLane != null) {
                            target = minTargetLane.getIndex();
                        } else {
                            target = -1;
                        }
                        if (target > -1) {
                            Lane lane = root.getLane(target);
                            if (lane != null) {
                                ((MutableNodeData) constraintProvider.getNodeData(bundleNode)).setLane(lane);
                            }
                        }
                    }
                }
            }
            // Moves to the next gap: with no insertion layerIndex goes from i to i+1, and with
            // both layers inserted it goes from i to i+3; both land on the original lower layer,
            // so inserted layers are never scanned as an upper layer.
            layerIndex++;
        }
        // The original edges are removed only after every gap is done, because the backward pass
        // of a later gap still finds long edges through the in-edges of its lower layer;
        // assignOffsets reinserts them.
        for (int idx = rerouted.size() - 1; idx >= 0; idx--) {
            graph.removeEdge((Edge) rerouted.get(idx));
        }
    }

    /**
     * True when the edge's style uses line type code 1 or 2; a missing provider, edge data or
     * style gives false.
     */
    private static boolean isSpecialEdge(ConstraintProvider constraintProvider, Edge edge) {
        if (constraintProvider != null && constraintProvider.getEdgeData(edge) != null && constraintProvider.getEdgeData(edge).getStyle() != null) {
            byte d = constraintProvider.getEdgeData(edge).getStyle().getLineType().getCode();
            return d == 1 || d == 2;
        }
        return false;
    }

    /**
     * Style weight of the edge, or 0 when provider, edge data or style is missing; smoothBundle
     * derives its corner size from it.
     */
    private static double getEdgeWeight(ConstraintProvider constraintProvider, Edge edge) {
        if (constraintProvider != null && constraintProvider.getEdgeData(edge) != null && constraintProvider.getEdgeData(edge).getStyle() != null) {
            return constraintProvider.getEdgeData(edge).getStyle().getWeight();
        }
        return 0.0;
    }

    /**
     * For each bundled original edge, reinserts it if needed, walks its pieces from bundle node to
     * bundle node and appends their points to the edge's own layout; then removes every bundle
     * node from the graph. Forward bundles are walked from the source downward and backward
     * bundles from the target upward, so an edge in both gets its forward part first and its
     * backward part appended. Relies on the lists and maps that routeBundles filled.
     */
    public void assignOffsets(Graph graph, NodeSequence nodeSequence, ConstraintProvider constraintProvider, HashSet pairs) {
        // Points gathered for one edge in route order; reused across edges.
        List foremostNodes = new ArrayList(50);
        // rebuild the original edges of forward bundles from their routed pieces
        for (ListCell neighborCursor = forwardNodes.firstCell(); neighborCursor != null; neighborCursor = neighborCursor.next()) {
            Bundle bundle = (Bundle) neighborCursor.value();
            for (ListCell edgeCursor = bundle.edges.firstCell(); edgeCursor != null; edgeCursor = edgeCursor.next()) {
                Edge edge = (Edge) edgeCursor.value();
                PointSequence baseRoute;
                // A removed edge starts with an empty route; an edge still in the graph, such as
                // one already rebuilt through a forward bundle, keeps its points and gets more
                // appended.
                if (!graph.containsEdge(edge)) {
                    graph.reinsertEdge(edge);
                    baseRoute = graph.getEdgeLayout(edge);
                    baseRoute.clearPoints();
                } else {
                    baseRoute = graph.getEdgeLayout(edge);
                }
                // The first piece is the segment from the edge's source into its forward bundle.
                Edge outgoingEdge = bundle.node.edgeFrom(edge.source());
                foremostNodes.clear();
                while (outgoingEdge != null) {
                    PointSequence routePoints = graph.getEdgeLayout(outgoingEdge);
                    // Where a piece starts at the edge's own source, only its port point is
                    // copied; where it starts at a bundle node, that point becomes a bend, and in
                    // a bundle of several edges it is recorded in pairs as a point shared with
                    // other edges.
                    if (outgoingEdge.source() == edge.source()) {
                        baseRoute.setSourcePoint(routePoints.getSourcePoint());
                    } else {
                        Point sourcePoint = graph.getSourcePointAbs(outgoingEdge);
                        foremostNodes.add(sourcePoint);
                        if (bundle.edges.size() > 1) {
                            pairs.add(new PairKey(edge, sourcePoint, null));
                        }
                    }
                    for (int j = 0; j < routePoints.pointCount(); j++) {
                        foremostNodes.add(routePoints.getPoint(j));
                    }
                    if (outgoingEdge.target() == edge.target()) {
                        baseRoute.setTargetPoint(routePoints.getTargetPoint());
                    } else {
                        Point targetPoint = graph.getTargetPointAbs(outgoingEdge);
                        foremostNodes.add(targetPoint);
                        if (bundle.edges.size() > 1) {
                            pairs.add(new PairKey(edge, targetPoint, null));
                        }
                    }
                    // Moves to the piece leaving the node this one ends in; the walk stops at the
                    // edge's target or at a node that is not a forward bundle node.
                    outgoingEdge = findForwardNeighbor(outgoingEdge.target(), edge);
                }
                // Appends the points, skipping repeats; a recorded point above the previous one is
                // moved down to the previous y and recorded too, so previous y 100 and point (40,
                // 80) give (40, 100) and the route does not go back up there.
                Point previousPoint = graph.getSourcePointAbs(edge);
                for (int j = 0; j < foremostNodes.size(); j++) {
                    Point currentPoint = (Point) foremostNodes.get(j);
                    boolean pinned = pairs.contains(new PairKey(edge, currentPoint, null));
                    if (pinned && currentPoint.y < previousPoint.y) {
                        currentPoint = new Point(currentPoint.x, previousPoint.y);
                        pairs.add(new PairKey(edge, currentPoint, null));
                    }
                    if (!previousPoint.equals(currentPoint)) {
                        baseRoute.addPoint(currentPoint.x, currentPoint.y);
                    }
                    previousPoint = currentPoint;
                }
            }
        }
        // the same for backward bundles, walking from the target towards the source
        for (ListCell neighborCursor = backwardNodes.firstCell(); neighborCursor != null; neighborCursor = neighborCursor.next()) {
            Bundle bundle = (Bundle) neighborCursor.value();
            for (ListCell edgeCursor = bundle.edges.firstCell(); edgeCursor != null; edgeCursor = edgeCursor.next()) {
                Edge edge = (Edge) edgeCursor.value();
                PointSequence baseRoute;
                if (!graph.containsEdge(edge)) {
                    graph.reinsertEdge(edge);
                    baseRoute = graph.getEdgeLayout(edge);
                    baseRoute.clearPoints();
                } else {
                    baseRoute = graph.getEdgeLayout(edge);
                }
                // Starts at the shared segment from the backward bundle into the target and
                // follows the pieces upward.
                Edge outgoingEdge = bundle.node.edgeTo(edge.target());
                foremostNodes.clear();
                while (outgoingEdge != null) {
                    PointSequence routePoints = graph.getEdgeLayout(outgoingEdge);
                    if (outgoingEdge.target() == edge.target()) {
                        baseRoute.setTargetPoint(routePoints.getTargetPoint());
                    } else {
                        Point targetPoint = graph.getTargetPointAbs(outgoingEdge);
                        foremostNodes.add(targetPoint);
                        if (bundle.edges.size() > 1) {
                            pairs.add(new PairKey(edge, targetPoint, null));
                        }
                    }
                    // Bends are collected in reverse, so the list runs from target to source and
                    // is read backward below.
                    for (int j = routePoints.pointCount() - 1; j >= 0; j--) {
                        foremostNodes.add(routePoints.getPoint(j));
                    }
                    if (outgoingEdge.source() == edge.source()) {
                        baseRoute.setSourcePoint(routePoints.getSourcePoint());
                    } else {
                        Point sourcePoint = graph.getSourcePointAbs(outgoingEdge);
                        foremostNodes.add(sourcePoint);
                        if (bundle.edges.size() > 1) {
                            pairs.add(new PairKey(edge, sourcePoint, null));
                        }
                    }
                    // The walk stops at the source, at a node that is not a backward bundle node,
                    // or where the next piece starts at a forward bundle node, since the forward
                    // loop already added that stretch.
                    outgoingEdge = findBackwardNeighbor(outgoingEdge.source(), edge);
                }
                // Continues from the last point already in the route, which is the end of the
                // forward part when the edge also passed a forward bundle.
                Point previousPoint = baseRoute.pointCount() > 0 ? baseRoute.getPoint(baseRoute.pointCount() - 1) : graph.getSourcePointAbs(edge);
                for (int j = foremostNodes.size() - 1; j >= 0; j--) {
                    Point currentPoint = (Point) foremostNodes.get(j);
                    boolean pinned = pairs.contains(new PairKey(edge, currentPoint, null));
                    if (pinned && currentPoint.y < previousPoint.y) {
                        currentPoint = new Point(currentPoint.x, previousPoint.y);
                        pairs.add(new PairKey(edge, currentPoint, null));
                    }
                    if (!previousPoint.equals(currentPoint)) {
                        baseRoute.addPoint(currentPoint.x, currentPoint.y);
                    }
                    previousPoint = currentPoint;
                }
            }
        }
        // Bundle nodes are removed only after every edge is rebuilt, so all pieces stay readable
        // during the walks.
        for (ListCell neighborCursor = forwardNodes.firstCell(); neighborCursor != null; neighborCursor = neighborCursor.next()) {
            Node to = ((Bundle) neighborCursor.value()).node;
            if (graph.containsNode(to)) {
                graph.removeNode(to);
            }
        }
        for (ListCell neighborCursor = backwardNodes.firstCell(); neighborCursor != null; neighborCursor = neighborCursor.next()) {
            Node to = ((Bundle) neighborCursor.value()).node;
            if (graph.containsNode(to)) {
                graph.removeNode(to);
            }
        }
    }

    /**
     * p1 lies below p2 (larger y) on a nearly vertical line.
     */
    private static boolean isBelow(Point p1, Point p2) {
        return isNearlyVertical(p1, p2) && p1.y > p2.y;
    }

    /**
     * p1 lies above p2 (smaller y) on a nearly vertical line.
     */
    private static boolean isAbove(Point p1, Point p2) {
        return isNearlyVertical(p1, p2) && p1.y < p2.y;
    }

    /**
     * Nearly vertical when the horizontal offset is under 0.1% of the vertical one, as with dx
     * 0.05 over dy 100; equal points fail dx < dy and count as neither vertical nor horizontal.
     */
    private static boolean isNearlyVertical(Point p1, Point p2) {
        double dx = Math.abs(p1.getX() - p2.getX());
        double dy = Math.abs(p1.getY() - p2.getY());
        return dx < dy && dx / dy < 0.001;
    }

    /**
     * Nearly horizontal when the vertical offset is under 0.1% of the horizontal one.
     */
    private static boolean isNearlyHorizontal(Point p1, Point p2) {
        double dx = Math.abs(p1.getX() - p2.getX());
        double dy = Math.abs(p1.getY() - p2.getY());
        return dx > dy && dy / dx < 0.001;
    }

    /**
     * Smooths every grouped edge that is not a self-loop, spans layers and has line type 1 or 2;
     * all other edges keep their bends.
     */
    public void smoothSegments(Graph graph, ConstraintProvider constraintProvider, HashSet pairs, GridSnapper gridSnapper) {
        EdgeCursor cursor = graph.edges();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            EdgeData edgeData = constraintProvider.getEdgeData(edge);
            if (!edge.isSelfLoop() && !isSameLayer(edge, constraintProvider)
                    && (edgeData.getSourceGroup() != null || edgeData.getTargetGroup() != null)
                    && isSpecialEdge(constraintProvider, edge)) {
                smoothBundle(edge, graph, constraintProvider, pairs, gridSnapper);
            }
            cursor.next();
        }
    }

    /**
     * Compares the layer indices of both end nodes.
     */
    private static boolean isSameLayer(Edge e, ConstraintProvider layoutDataProvider) {
        return layoutDataProvider.getNodeData(e.source()).getLayerIndex() == layoutDataProvider.getNodeData(e.target()).getLayerIndex();
    }

    /**
     * Appends p unless it equals the last point, so consecutive duplicates never enter the
     * smoothed path.
     */
    private static void addPoint(EntryList pointList, Point p) {
        if (pointList.isEmpty() || !pointList.last().equals(p)) {
            pointList.add(p);
        }
    }

    /**
     * Coordinate variant: appends a new Point unless the last one exists with exactly these
     * coordinates.
     */
    private static void addPoint(EntryList pointList, double x, double y) {
        Point last = (Point) pointList.last();
        if (last == null || last.x != x || last.y != y) {
            pointList.add(new Point(x, y));
        }
    }

    /**
     * Same test as isSpecialEdge; smoothBundle is reached only from smoothSegments after that test
     * has passed, so there it returns true.
     */
    private static boolean isSpecialEdgeAlt(Edge edge, ConstraintProvider constraintProvider) {
        if (constraintProvider != null && constraintProvider.getEdgeData(edge) != null && constraintProvider.getEdgeData(edge).getStyle() != null) {
            byte d = constraintProvider.getEdgeData(edge).getStyle().getLineType().getCode();
            return d == 1 || d == 2;
        }
        return false;
    }

    /**
     * Rebuilds the edge's bend list: anchor is the last point kept, and a window a, b, c slides
     * over the original points. Each drop, horizontal run and second drop becomes a pair of
     * diagonal corners, while straight runs are thinned. Edges with fewer than four points are
     * left alone. Corners are slotWidth in size and shrink to fit short steps.
     */
    private static void smoothBundle(Edge edge, Graph graph, ConstraintProvider constraintProvider, HashSet pairs, GridSnapper gridSnapper) {
        EntryList finalPoints = graph.bendsOf(edge);
        if (finalPoints.size() < 4) {
            return;
        }
        Point[] points = (Point[]) finalPoints.toArray(new Point[finalPoints.size()]);
        boolean useFilter = isSpecialEdgeAlt(edge, constraintProvider);
        // A weight of 14.14 gives about 10 before snapping.
        double slotWidth = gridSnapper.snap(getEdgeWeight(constraintProvider, edge) / SQRT2);
        EntryList result = new EntryList();
        Point anchor = points[0];
        Point jog = null;
        boolean vertical = false;
        int i = 1;
        // The window needs points i to i+2, so i stops two short of the end.
        while (i + 2 < points.length) {
            // After two horizontal pieces in a row, the next step keeps the earlier a instead of
            // points[i], so the middle point drops out of the window.
            Point a = vertical ? jog : points[i];
            Point b = points[i + 1];
            Point c = points[i + 2];
            vertical = false;
            // On a vertical line, two downward pieces keep the anchor and move it on to a; down
            // then up keeps the anchor where it is; other vertical cases add nothing.
            if (isNearlyVertical(anchor, a) && isNearlyVertical(a, b)) {
                if (isAbove(anchor, a) && isAbove(a, b)) {
                    addPoint(result, anchor);
                    anchor = a;
                } else if (isAbove(anchor, a) && isBelow(a, b)) {
                    addPoint(result, anchor);
                }
            } else if (isNearlyHorizontal(a, b) && isNearlyHorizontal(b, c)) {
                // two horizontal pieces in a row: keep the first point for the next step
                jog = a;
                vertical = true;
            } else if ((useFilter || pairs.contains(new PairKey(edge, a, null)) || pairs.contains(new PairKey(edge, b, null)))
                    && isAbove(anchor, a) && isNearlyHorizontal(a, b)) {
                // Reached when the edge qualifies by line type or a or b is a recorded shared
                // point, the route drops from anchor to a and runs horizontally to b. A short
                // up-and-down spike b, c, d after the run is skipped by taking d as c.
                Point d = i + 3 < points.length ? points[i + 3] : null;
                if (isBelow(b, c) && d != null && isAbove(c, d)) {
                    c = d;
                    i++;
                }
                if (isAbove(b, c)) {
                    // replace the sharp step by diagonal corners
                    double ax = Math.abs(a.x - b.x);
                    double ay = Math.abs(anchor.y - a.y);
                    if (ax > 3.0 * slotWidth && ay > slotWidth) {
                        addPoint(result, anchor);
                        addPoint(result, a.x, a.y - slotWidth);
                        if (a.x < b.x) {
                            addPoint(result, a.x + slotWidth, a.y);
                            addPoint(result, b.x - slotWidth, b.y);
                        } else {
                            addPoint(result, a.x - slotWidth, a.y);
                            addPoint(result, b.x + slotWidth, b.y);
                        }
                        anchor = new Point(b.x, b.y + slotWidth);
                        addPoint(result, anchor);
                    } else {
                        // Otherwise the corners shrink: if half the run exceeds the drop, 80% of
                        // the drop is used; else the step becomes one diagonal from half a run
                        // above a to half a run below b, so run 20 and drop 40 give half 10.
                        double half = ax / 2.0;
                        addPoint(result, anchor);
                        double rise = Math.abs(anchor.y - a.y);
                        if (half > rise) {
                            double use = rise * 0.8;
                            addPoint(result, a.x, a.y - use);
                            if (a.x < b.x) {
                                addPoint(result, a.x + use, a.y);
                                addPoint(result, b.x - use, b.y);
                            } else {
                                addPoint(result, a.x - use, a.y);
                                addPoint(result, b.x + use, b.y);
                            }
                            anchor = new Point(b.x, b.y + use);
                            addPoint(result, anchor);
                        } else {
                            addPoint(result, a.x, a.y - half);
                            anchor = new Point(b.x, b.y + half);
                        }
                    }
                    // b is used up as well, so the window moves past it.
                    i++;
                } else {
                    // With no downward piece after the run, the anchor is kept, a becomes the new
                    // anchor and the extra step moves the window past b.
                    addPoint(result, anchor);
                    anchor = a;
                    i++;
                }
            } else {
                // Any other shape keeps the anchor and moves it on to a.
                addPoint(result, anchor);
                anchor = a;
            }
            // Near the end, the anchor and the last one or two original points are appended
            // unchanged.
            if (i + 3 >= points.length) {
                addPoint(result, anchor);
                addPoint(result, points[i + 1]);
                if (i + 2 < points.length) {
                    addPoint(result, points[i + 2]);
                }
            }
            i++;
        }
        // Replaces the edge's points with the smoothed list.
        graph.setPath(edge, result);
    }

    /**
     * Next piece of a forward walk from node: the edge's own piece from that bundle if edgeMap has
     * one, else the chain connector to the next bundle; null at the edge's target or at a node
     * that is not a forward bundle node.
     */
    private Edge findForwardNeighbor(Node node, Edge edge) {
        if (node == edge.target()) {
            return null;
        }
        Bundle bundle = (Bundle) forwardByLayer.get(node);
        if (bundle == null) {
            return null;
        }
        Edge fwdEdge = (Edge) bundle.edgeMap.get(edge);
        if (fwdEdge == null) {
            fwdEdge = bundle.nextEdge;
        }
        return fwdEdge;
    }

    /**
     * Backward counterpart using prevEdge; a piece that starts at a forward bundle node ends the
     * walk, because the forward loop of assignOffsets already added the points from there up to
     * the source.
     */
    private Edge findBackwardNeighbor(Node node, Edge forwardEdge) {
        if (node == forwardEdge.source()) {
            return null;
        }
        Bundle bundle = (Bundle) backwardByLayer.get(node);
        if (bundle == null) {
            return null;
        }
        Edge backEdge = (Edge) bundle.edgeMap.get(forwardEdge);
        if (backEdge == null) {
            backEdge = bundle.prevEdge;
        }
        if (backEdge != null && forwardByLayer.containsKey(backEdge.source())) {
            return null;
        }
        return backEdge;
    }

    /**
     * Drops the bundle lists and maps, so assignOffsets needs a new routeBundles run before it can
     * be used again; root is kept.
     */
    public void reset(Graph graph) {
        forwardByLayer = null;
        backwardByLayer = null;
        forwardNodes = null;
        backwardNodes = null;
    }
}
