/*
 * Measures, for neighbouring nodes in each layer, how far apart their chains attach on a shared
 * end node, and serves that value as a cost. assignDistances sizes a per-node double map and fills
 * it through computeDistances; getCost then reads it, and clearDistances drops it, so getCost
 * works only between those two calls. Chains are runs of type-1 segments. Two arrays indexed by
 * edge index tie each chain edge to the edges where its chain starts and ends, and those edges
 * give the port coordinates that are compared.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import app.util.NodeMapFactory;

class EdgeCostAssigner implements LayoutGraph {
    double scale;
    /**
     * One double per node, -1.0 where no distance was found; null before assignDistances and after
     * clearDistances.
     */
    private NodeMap distances;

    public EdgeCostAssigner() {
    }

    public void setScale(double s) {
        scale = s;
    }

    public void assignDistances(Graph graph, NodeSequence ns, ConstraintProvider constraintProvider) {
        distances = NodeMapFactory.wrap(new double[graph.nodeCount()]);
        computeDistances(graph, ns, constraintProvider, distances);
    }

    public void clearDistances(Graph graph, NodeSequence ns, ConstraintProvider constraintProvider) {
        distances = null;
    }

    /**
     * Works in two passes over the layers. The first resets every distance to -1.0 and links chain
     * edges to their end edges. The second walks adjacent pairs in each layer and stores the port
     * gap for the left node. A state value drives the second pass: 0 picks the next layer or
     * stops, 1 takes the layer's first node, and 2 scans the pairs.
     */
    private void computeDistances(Graph graph, NodeSequence ns, ConstraintProvider cp, NodeMap dist) {
        boolean abort = LayoutFlags.abort;
        // topNext maps a chain edge to the first edge of its chain, the out-edge of the non-type-1
        // node above; bottomPrev maps it to the last edge, the in-edge of the non-type-1 node
        // below. Each entry starts as the edge itself, so an edge with no type-1 node between its
        // ends maps to itself.
        Edge[] topNext = new Edge[graph.edgeCount()];
        Edge[] bottomPrev = new Edge[graph.edgeCount()];
        EdgeCursor edgeCursor = graph.edgeCursor();
        while (edgeCursor.valid()) {
            topNext[edgeCursor.current().getIndex()] = edgeCursor.current();
            bottomPrev[edgeCursor.current().getIndex()] = edgeCursor.current();
            edgeCursor.next();
            if (abort) {
                break;
            }
        }
        int i = 0;
        layers:
        while (true) {
            // bound and limit hold the layer test here and are reused below for the segment type
            // and the value 1; each continue to layers sets them back to the layer test.
            int bound = i;
            int limit = ns.size();
            ListCell firstCell = null;
            ListCell cell = null;
            Node node = null;
            int state;
            scan:
            while (true) {
                if (bound < limit) {
                    firstCell = ns.getLayer(i).getNodes().head();
                    if (abort) {
                        state = 1;
                        break;
                    }
                    cell = firstCell;
                    while (cell != null) {
                        Node current = (Node) cell.getNode();
                        // Every node starts at -1.0, the value getCost returns when no neighbour
                        // shares an end with it.
                        dist.setDouble(current, -1.0);
                        bound = cp.get(current).getType();
                        limit = 1;
                        if (abort) {
                            continue scan;
                        }
                        // Only nodes whose segment type is not 1 start or end chains; type-1 nodes
                        // are reached from them.
                        if (bound != limit) {
                            // map the edges of the chains of type-1 nodes above this node to its in-edge
                            Edge edge = current.firstInEdge();
                            Node top;
                            while (true) {
                                if (edge != null) {
                                    top = edge.getSource();
                                    if (abort) {
                                        break;
                                    }
                                    // Walks up from the source while it is type 1, pointing each
                                    // in-edge passed at the edge that enters the current node;
                                    // assumes each type-1 node has an in-edge. Example: A -> c1 ->
                                    // c2 -> current with c1 and c2 of type 1 sets bottomPrev of
                                    // A->c1 and c1->c2 to c2->current.
                                    Node chainNode = top;
                                    while (true) {
                                        if (cp.get(chainNode).getType() == 1) {
                                            Edge inEdge = chainNode.firstInEdge();
                                            bottomPrev[inEdge.getIndex()] = edge;
                                            chainNode = inEdge.getSource();
                                            if (abort) {
                                                break;
                                            }
                                            if (!abort) {
                                                continue;
                                            }
                                        }
                                        edge = edge.nextInEdge();
                                        break;
                                    }
                                    if (!abort) {
                                        continue;
                                    }
                                }
                                // Once all in-edges are done, the out-edge walk below starts from
                                // the current node.
                                top = current;
                                break;
                            }
                            // map the edges of the chains of type-1 nodes below this node to its out-edge
                            Edge outEdge = top.firstOutEdge();
                            while (outEdge != null) {
                                node = outEdge.getTarget();
                                if (abort) {
                                    state = 2;
                                    break scan;
                                }
                                // Mirrors the upward walk: each edge of a type-1 chain below gets
                                // topNext equal to this out-edge, so its chain can be traced back
                                // to the current node's port.
                                Node chainNode = node;
                                while (true) {
                                    if (cp.get(chainNode).getType() == 1) {
                                        Edge nextEdge = chainNode.firstOutEdge();
                                        topNext[nextEdge.getIndex()] = outEdge;
                                        chainNode = nextEdge.getTarget();
                                        if (abort) {
                                            break;
                                        }
                                        if (!abort) {
                                            continue;
                                        }
                                    }
                                    outEdge = outEdge.nextOutEdge();
                                    break;
                                }
                                if (abort) {
                                    break;
                                }
                            }
                        }
                        cell = cell.next();
                        if (abort) {
                            break;
                        }
                    }
                    i++;
                    if (!abort) {
                        continue layers;
                    }
                }
                // All layers are linked; the second pass restarts from layer 0 in state 0.
                i = 0;
                state = 0;
                break;
            }
            // compare neighbouring nodes of each layer
            while (true) {
                int next;
                step:
                {
                    switch (state) {
                        case 0:
                            next = i;
                            break step;
                        case 1:
                            cell = firstCell;
                            if (cell != null) {
                                node = (Node) cell.getNode();
                                state = 2;
                                continue;
                            }
                            break;
                        default:
                            {
                                // Pairs each node with its right neighbour in layer order; left
                                // moves one step each round, so every adjacent pair is checked
                                // once.
                                Node left = node;
                                Segment leftSegment = cp.get(left);
                                ListCell rightCell = cell.next();
                                do {
                                    if (rightCell == null) {
                                        break;
                                    }
                                    Node right = (Node) rightCell.getNode();
                                    Segment rightSegment = cp.get(right);
                                    // Pairs whose segment types are not both accepted by
                                    // isCompatible keep their -1.0 and are only stepped past.
                                    next = isCompatible(rightSegment, leftSegment) ? 1 : 0;
                                    if (abort) {
                                        break step;
                                    }
                                    if (next != 0) {
                                        boolean upStored = false;
                                        // With one in-edge each, the chains above both nodes are
                                        // traced to their top edges; if these leave the same node,
                                        // the y gap between their source ports is the upper
                                        // distance. Example: source ports at y 10 and 25 store 15.
                                        if (right.inDegree() == 1 && left.inDegree() == 1) {
                                            Edge leftIn = left.firstInEdge();
                                            Edge rightIn = right.firstInEdge();
                                            Edge leftTop = topNext[leftIn.getIndex()];
                                            Edge rightTop = topNext[rightIn.getIndex()];
                                            if (leftTop.getSource() == rightTop.getSource()) {
                                                dist.setDouble(left, Math.abs(graph.getSourcePoint(leftTop).y - graph.getSourcePoint(rightTop).y));
                                                upStored = true;
                                            }
                                        }
                                        // The same test at the bottom; when both ends match the
                                        // smaller gap wins, so an upper 15 and a lower 6 leave 6,
                                        // while a lower 20 keeps 15.
                                        if (right.outDegree() == 1 && left.outDegree() == 1) {
                                            Edge leftOut = left.firstOutEdge();
                                            Edge rightOut = right.firstOutEdge();
                                            Edge leftBottom = bottomPrev[leftOut.getIndex()];
                                            Edge rightBottom = bottomPrev[rightOut.getIndex()];
                                            if (leftBottom.getTarget() == rightBottom.getTarget()) {
                                                double dAbs = Math.abs(graph.getTargetPoint(leftBottom).y - graph.getTargetPoint(rightBottom).y);
                                                if (upStored) {
                                                    double v0 = dist.getDouble(left);
                                                    dAbs = Math.min(dAbs, v0);
                                                    if (dAbs < v0) {
                                                        dist.setDouble(left, dAbs);
                                                        if (abort) {
                                                            dist.setDouble(left, dAbs);
                                                        }
                                                    }
                                                } else {
                                                    dist.setDouble(left, dAbs);
                                                }
                                            }
                                        }
                                    }
                                    left = right;
                                    leftSegment = rightSegment;
                                    rightCell = rightCell.next();
                                } while (!abort);
                                break;
                            }
                    }
                    i++;
                    if (abort) {
                        return;
                    }
                    state = 0;
                    continue;
                }
                // Past the last layer the pass ends; otherwise state 1 starts from the layer's
                // first node.
                if (next >= ns.size()) {
                    return;
                }
                firstCell = ns.getLayer(i).getNodes().head();
                state = 1;
            }
        }
    }

    /**
     * True only when both segment types are among 1, 2, 3, 8 and 9; any other type on either side
     * gives false.
     */
    private boolean isCompatible(Segment br1, Segment br2) {
        switch (br1.getType()) {
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
                switch (br2.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Returns 0.0 when either node is null. Otherwise it returns only the value stored for l,
     * which was measured against the node right after it in its layer; l1 is not read. Must follow
     * assignDistances, since the map is null before that call and after clearDistances.
     */
    public double getCost(Graph graph, ChainElement element, ConstraintProvider cp, Node l, Node l1) {
        if (l == null || l1 == null) {
            return 0.0d;
        }
        return distances.getDouble(l);
    }
}
