/*
 * Splits edges that cross several layers into chains of new per-layer nodes, and folds such chains
 * back into single edges with bend points. routeEdges walks the graph's edge array and passes each
 * edge whose target layer exceeds its source layer by more than one to buildEdgeRoute, which gets
 * one set of params from chooseAnchorPort and asks the EdgeRouter to create the inner nodes and
 * the pieces between them. normalizeEdges turns chains of type 1 nodes into bends, and
 * rerouteNodeEdges does the same for one node. Layers, types and params come from segments held by
 * the ConstraintProvider.
 */
package app.layout.edges;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.Graph;
import app.layout.PointSequence;
import app.layout.grid.Row;
import app.table.Fingerprint;

final class EdgeRouteBuilder {
    private static final long cipherKey = Fingerprint.register(-4575898385094638776L, -6113477148138945438L, null).nextValue(45642176453738L);
    /**
     * The edge array is read once before the loop and a Java array cannot grow, so edges that
     * buildEdgeRoute creates are not visited.
     */
    public void routeEdges(Graph graph, LayoutEdge layoutEdge, ConstraintProvider ldp, EdgeRouter router) {
        boolean shortCircuit = LayoutFlags.shortCircuit;
        Edge[] edgeArray = graph.edgeArray();
        int edgeIndex = 0;
        while (edgeIndex < edgeArray.length) {
            Edge currentEdge = edgeArray[edgeIndex];
            Node sourceNode = currentEdge.source();
            Node targetNode = currentEdge.target();
            Segment sourceSegment = ldp.getSegment(sourceNode);
            Segment targetSegment = ldp.getSegment(targetNode);
            // Example: source in layer 2 and target in layer 5 give a span of 3, so nodes go into
            // layers 3 and 4; spans of 1 or less, including upward edges, are left alone.
            int layerSpan = targetSegment.layer() - sourceSegment.layer();
            if (layerSpan > 1) {
                buildEdgeRoute(graph, currentEdge, layoutEdge, ldp, router, false);
            }
            edgeIndex++;
            if (shortCircuit) {
                return;
            }
        }
    }

    // Folds each chain of type 1 nodes back into the edge it stands for, then removes those nodes.
    public void normalizeEdges(Graph graph, ConstraintProvider calculator) {
        boolean shortCircuit = LayoutFlags.shortCircuit;
        Cursor nodes = graph.nodeCursor();
        byte currentType = 0;
        boolean pendingRemoval;
        while (true) {
            if (nodes.isValid()) {
                Node cursorNode = nodes.current();
                Segment seg = calculator.getSegment(cursorNode);
                currentType = seg.type();
                if (shortCircuit) {
                    pendingRemoval = true;
                    break;
                }
                // A fold starts at a type 1 node whose segment edge is not a dummy edge of the
                // graph.
                if (currentType == 1 && !graph.isDummyEdge(seg.edge())) {
                    Node lastNode = cursorNode;
                    // Steps back through the first edge's source while that source is still type
                    // 1, leaving lastNode at the chain node nearest the chain's start.
                    Node dummyNode = lastNode.firstEdge().source();
                    while (true) {
                        if (calculator.getSegment(dummyNode).type() == 1) {
                            lastNode = dummyNode;
                            dummyNode = lastNode.firstEdge().source();
                            if (shortCircuit) {
                                break;
                            }
                            continue;
                        }
                        // Reached once the walk meets a node that is not type 1; the represented
                        // edge is removed, and its bends are set from the chain below.
                        graph.removeEdge(seg.edge());
                        break;
                    }
                    // Walks forward from the edge entering the chain, following each type 1
                    // target's last edge; for A-d1-d2-B it records the pieces A-d1, d1-d2 and d2-B
                    // in that order.
                    Edge currentEdge = lastNode.firstEdge();
                    EntryList dataProvider = new EntryList();
                    Point start;
                    Point end;
                    boolean areEquals;
                    while (true) {
                        if (calculator.getSegment(currentEdge.target()).type() == 1) {
                            // Each piece adds its source point and its label data, then its target
                            // point only if that differs from the source point.
                            start = graph.sourcePoint(currentEdge);
                            dataProvider.add(start);
                            dataProvider.addEntry(graph.getEdgeLabelData(currentEdge));
                            end = graph.targetPoint(currentEdge);
                            areEquals = end.equals(start);
                            if (shortCircuit) {
                                break;
                            }
                            if (!areEquals) {
                                dataProvider.add(end);
                            }
                            currentEdge = currentEdge.target().lastEdge();
                            continue;
                        }
                        start = graph.sourcePoint(currentEdge);
                        dataProvider.add(start);
                        dataProvider.addEntry(graph.getEdgeLabelData(currentEdge));
                        end = graph.targetPoint(currentEdge);
                        areEquals = end.equals(start);
                        break;
                    }
                    if (!areEquals) {
                        dataProvider.add(end);
                    }
                    graph.setBends(seg.edge(), dataProvider);
                }
                nodes.next();
                continue;
            }
            // Nodes are deleted only in this second pass, with a fresh cursor, so none disappear
            // while the walks above still follow edges through type 1 nodes.
            nodes = graph.nodeCursor();
            pendingRemoval = false;
            break;
        }
        // second pass: remove every node of type 1
        while (true) {
            if (pendingRemoval) {
                if (currentType == 1) {
                    graph.removeNode(nodes.current());
                }
                nodes.next();
                if (!shortCircuit) {
                    pendingRemoval = false;
                    continue;
                }
            } else if (nodes.isValid()) {
                // The type is read here, and the next round removes the current node if it is type
                // 1 before moving the cursor on.
                currentType = calculator.getSegment(nodes.current()).type();
                pendingRemoval = true;
                continue;
            }
            return;
        }
    }

    /**
     * Expects node to sit between its first and last edges: the first edge takes over the whole
     * route, and the node and last edge are removed.
     */
    public void rerouteNodeEdges(Graph graph, LayoutEdge layoutEdge, Node node, ConstraintProvider ldp, EdgeRouter router) {
        boolean shortCircuit = LayoutFlags.shortCircuit;
        Edge firstEdge = node.firstEdge();
        Edge lastEdge = node.lastEdge();
        PointSequence firstPoints = graph.pointsOf(firstEdge);
        PointSequence lastPoints = graph.pointsOf(lastEdge);
        Point reroutedStart = null;
        // The first edge's target point and, when different, the last edge's source point are
        // appended so the route still bends where the node stood.
        reroutedStart = graph.targetPoint(firstEdge);
        firstPoints.addPoint(reroutedStart.x, reroutedStart.y);
        Point point = null;
        point = graph.sourcePoint(lastEdge);
        if (point.x != reroutedStart.x || point.y != reroutedStart.y) {
            firstPoints.addPoint(point.x, point.y);
        }

        int idx = 0;
        while (idx < lastPoints.size()) {
            Point pt = lastPoints.pointAt(idx);
            firstPoints.addPoint(pt.x, pt.y);
            idx++;
            if (shortCircuit) {
                return;
            }
        }

        firstPoints.addPoint(lastPoints.lastPoint());
        // The first edge is re-joined before the last edge is detached, because lastEdge.target()
        // is read here.
        graph.joinEdge(firstEdge, firstEdge.source(), lastEdge.target());
        graph.detachEdge(lastEdge);
        graph.removeNode(node);
    }

    /**
     * Returns null unless both ends have a lane span and at least one overflows. Example: source
     * span (2, 5) overflows; against target span (4, 4), 2 < 4 picks the target's params, while an
     * equal or larger source first value picks the source's.
     */
    private static LayoutParams chooseEdgePort(Edge edge, LayoutEdge layoutEdge, ConstraintProvider ldp) {
        Node sourceNode = edge.source();
        Node targetNode = edge.target();
        Segment sourceSegment = ldp.getSegment(sourceNode);
        Segment targetSegment = ldp.getSegment(targetNode);
        IntPair sourceLaneInfo = computeSpan(sourceSegment, layoutEdge);
        IntPair targetLaneInfo = computeSpan(targetSegment, layoutEdge);
        if (sourceLaneInfo != null && targetLaneInfo != null) {
            if (isOverflowing(sourceLaneInfo) || isOverflowing(targetLaneInfo)) {
                return sourceLaneInfo.getFirst() < targetLaneInfo.getFirst() ? targetSegment.params() : sourceSegment.params();
            }
        }
        return null;
    }

    private static boolean isOverflowing(IntPair laneInfo) {
        return laneInfo.getSecond() > laneInfo.getFirst();
    }

    /**
     * Null when the segment, its params or the row of its layer's chain element is missing;
     * chainAt must return an element for that layer.
     */
    private static IntPair computeSpan(Segment segment, LayoutEdge layoutEdge) {
        if (segment == null || segment.params() == null) {
            return null;
        }
        Row row = layoutEdge.chainAt(segment.layer()).getRow();
        return row == null ? null : segment.params().getSpan(row);
    }

    // Splits an edge that spans several layers into a chain of edges through one new node per inner layer.
    public EdgeList buildEdgeRoute(Graph input, Edge inputEdge, LayoutEdge layoutEdge, ConstraintProvider ldp, EdgeRouter router, boolean shouldBuildPartialRoute) {
        boolean cond = LayoutFlags.shortCircuit;
        Edge startEdge = inputEdge;
        Segment sourceSegment = ldp.getSegment(startEdge.source());
        Segment targetSegment = ldp.getSegment(startEdge.target());
        // Example: layers 2 and 3 give 3 >= 3, so nothing is inserted and null is returned; a
        // target at or above the source layer returns null too.
        if (sourceSegment.layer() + 1 >= targetSegment.layer()) {
            return null;
        }

        EdgeList partialRoute = null;
        // With the flag set, the list receives each new piece from source to target; without it
        // the method returns null even after splitting.
        if (shouldBuildPartialRoute) {
            partialRoute = new EdgeList();
        }

        Node previousNode = startEdge.source();
        LayoutParams anchorPort = null;
        anchorPort = chooseAnchorPort(startEdge, input, ldp, layoutEdge);
        int layer = sourceSegment.layer() + 1;
        Node lastNode = null;
        // Example: layers 1 to 4 create nodes n2 and n3 and the pieces source-n2, n2-n3 and
        // n3-target, the last one added after the loop.
        while (layer < targetSegment.layer()) {
            ChainElement chain = layoutEdge.chainAt(layer);
            Node node = router.addNodeAtSide(chain, startEdge, anchorPort);
            if (cond) {
                lastNode = node;
                break;
            }
            // The fourth argument is true only for the piece leaving the original source; the call
            // after the loop passes false and true instead.
            Edge mergedEdge = router.mergeEdges(previousNode, node, startEdge, previousNode == startEdge.source(), false);
            if (partialRoute != null) {
                partialRoute.addEdge(mergedEdge);
            }

            previousNode = node;
            layer++;
        }

        Edge finalEdge = router.mergeEdges(previousNode, lastNode != null ? lastNode : startEdge.target(), startEdge, false, true);
        if (partialRoute != null) {
            partialRoute.addEdge(finalEdge);
        }

        if (input.isDummyEdge(startEdge)) {
            input.removeDummyEdge(startEdge);
        }

        return partialRoute;
    }

    /**
     * Order of choice: a lane port when the PortAssigner assigns the edge and one end is type 17;
     * then, when the graph has the boolean provider under the fixed key, one end's params;
     * otherwise chooseEdgePort. A null edge gives null.
     */
    static LayoutParams chooseAnchorPort(Edge edge, Graph graph, ConstraintProvider calculator, LayoutEdge layoutEdge) {
        long seed = cipherKey ^ 0x7e247acbe8a1L;
        if (edge == null) {
            return null;
        }

        Edge currentEdge = edge;
        BoolDataProvider dummyIdentifier = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE");
        PortAssigner portAssigner = PortAssigner.getAssigner(graph);
        EdgeInfo edgeInfo = calculator.getEdgeInfo(currentEdge);
        Edge originalEdge = edgeInfo.getEdge();
        // The assigner is asked about the edge the edge info maps back to, not the current edge.
        boolean edgeIsAssigned = portAssigner != null && portAssigner.assigns(originalEdge);
        if (edgeIsAssigned) {
            LayoutParams lanePort = chooseLanePort(currentEdge, calculator);
            if (lanePort != null) {
                return lanePort;
            }
        }

        if (dummyIdentifier != null) {
            edgeInfo = calculator.getEdgeInfo(currentEdge);
            Segment sourceSegment = calculator.getSegment(currentEdge.source());
            Segment targetSegment = calculator.getSegment(currentEdge.target());
            // Provider true on an unflipped edge picks the source's params and false picks the
            // target's; a flipped edge swaps both choices.
            if (dummyIdentifier.getBool(currentEdge)) {
                return edgeInfo.isFlipped() ? targetSegment.params() : sourceSegment.params();
            } else {
                return edgeInfo.isFlipped() ? sourceSegment.params() : targetSegment.params();
            }
        } else {
            return chooseEdgePort(currentEdge, layoutEdge, calculator);
        }
    }

    /**
     * Prefers the source when its type is 17, else the target, which then must be type 17; null
     * when neither end qualifies or the chosen end has no params.
     */
    private static LayoutParams chooseLanePort(Edge edge, ConstraintProvider calculator) {
        Node sourceNode = edge.source();
        Node targetNode = edge.target();
        Segment sourceSegment = calculator.getSegment(sourceNode);
        Segment targetSegment = calculator.getSegment(targetNode);
        if (sourceSegment.type() != 17 && targetSegment.type() != 17) {
            return null;
        } else {
            LayoutParams selectedParams;
            if (sourceSegment.type() == 17) {
                selectedParams = sourceSegment.params();
                if (LayoutFlags.shortCircuit) {
                    selectedParams = targetSegment.params();
                }
            } else {
                selectedParams = targetSegment.params();
            }

            return selectedParams != null ? selectedParams : null;
        }
    }
}
