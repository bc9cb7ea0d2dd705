/*
 * Splits each edge that spans more than one layer into a chain of 1x1 dummy nodes, one per
 * intermediate layer, and later folds such chains back into their original edge. Each dummy
 * records its original edge in subCaptions. removeDummies uses that map to find chains, reinsert
 * the hidden edge with the chain's points as bends, and delete the dummies. insertDummies must
 * therefore run first, with the same subCaptions map.
 */
package app.layout2;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeMap;
import app.geom.Point;
import app.layout.Graph;

class DummyInserter implements NodeInserter {

    public DummyInserter() {
    }

    public void insertDummies(Graph hyperGraph, NodeMap layerIDs, NodeMap subCaptions) {
        ListCell cell;
        Edge currentEdge;
        for (cell = hyperGraph.getEdgeList().lastCell(); cell != null; cell = cell.prev()) {
            currentEdge = (Edge) cell.getInfo();

            createDummyChain(hyperGraph, currentEdge, layerIDs, subCaptions);
        }
    }

    public Node createDummyChain(Graph g, Edge edge, NodeMap layerIDs, NodeMap subCaptions) {
        Node dummy = null;
        Edge newEdge = null;

        Node loopNode = edge.source();
        Node buffer = edge.target();

        // Example: a source in layer 1 and a target in layer 4 give 3, which yields dummies in
        // layers 2 and 3 joined by three edges. A delta of 1 or less, backward edges included,
        // leaves the edge alone and returns null.
        int layerDelta = layerIDs.getInt(buffer) - layerIDs.getInt(loopNode);

        if (layerDelta > 1) {
            NodeMap distanceFromPort = GraphUtils.nodeTypeMap(g);

            while (layerDelta > 1) {
                dummy = g.createNode();
                distanceFromPort.set(dummy, GraphUtils.DUMMY);
                g.setSize(dummy, 1.0d, 1.0d);
                g.setLocation(dummy, Point.ORIGIN);

                newEdge = g.createEdge(loopNode, dummy);
                // True only on the first pass, so only the first chain edge inherits the original
                // source port offset.
                if (loopNode == edge.source()) {
                    g.setSourcePointRel(newEdge, g.getSourcePointRel(edge));
                }
                layerIDs.setInt(dummy, layerIDs.getInt(loopNode) + 1);
                subCaptions.set(dummy, edge);
                loopNode = dummy;
                --layerDelta;
            }

            newEdge = g.createEdge(dummy, edge.target());
            g.setTargetPointRel(newEdge, g.getTargetPointRel(edge));
            // The original edge is removed, not discarded; removeDummies finds it because the
            // graph no longer contains it, and reinserts it.
            g.removeEdge(edge);
        }

        return dummy;
    }

    public void removeDummies(Graph g, NodeMap layerIDs, NodeMap subCaptions) {
        Node nd = null;
        Cursor cursor = g.nodes();

        Edge origin = null;

        while (cursor.ok()) {
            Node nd1 = cursor.node();
            origin = (Edge) subCaptions.get(nd1);
            // A dummy whose original edge is still absent marks an unprocessed chain. Once that
            // edge is reinserted, the other dummies of the chain fail this test and are skipped.
            if ((origin != null) && !g.contains(origin)) {

                // walk back to the first dummy of the chain
                nd = nd1.firstInEdge().source();
                // Ends with nd1 at the first dummy and nd at the real source, relying on each
                // dummy having exactly one incoming edge.
                while (subCaptions.get(nd) != null) {
                    nd1 = nd;
                    nd = nd.firstInEdge().source();
                }

                g.reinsertEdge(origin);
                EntryList points = new EntryList();
                Point lastPoint;
                boolean equals;
                Edge segment;

                // Follows first out-edges from the segment entering the first dummy until it
                // reaches the segment whose target is not a dummy, which is handled after the
                // loop.
                for (segment = nd1.firstInEdge(); subCaptions.get(segment.target()) != null; segment = segment.target().firstOutEdge()) {
                    Point lastPoint1 = g.getSourcePoint(segment);
                    points.add(lastPoint1);
                    points.appendAll(g.getPointList(segment));
                    lastPoint = g.getTargetPoint(segment);
                    equals = lastPoint.equals(lastPoint1);
                    if (!equals) {
                        points.add(lastPoint);
                    }
                }

                Point d =  g.getSourcePoint(segment);
                points.add(d);
                points.appendAll(g.getPointList(segment));
                Point ecLastPoint = g.getTargetPoint(segment);
                boolean eb = ecLastPoint.equals(d);
                if (!eb) {
                    points.add(ecLastPoint);
                }

                g.setBends(origin, points);
            }
            cursor.next();
        }

        cursor = g.nodes();
        boolean b = false;

        // Alternates between reading a node's original edge and, on the next pass, removing that
        // node if it had one, then advancing.
        while (true) {
            if (b) {
                nd = cursor.node();
                if (origin != null) {
                    g.removeNode(nd);
                }
                cursor.next();
                b = false;
                continue;
            } else if (cursor.ok()) {
                nd = cursor.node();
                origin = (Edge) subCaptions.get(nd);
                b = true;
                continue;
            }
            break;
        }
    }
}
