/*
 * Routes self-loop edges around their node as orthogonal paths made of two short stubs and one or
 * two corner bends. The constructor collects the loops. distributeEdges files each loop in
 * per-node NodeLayoutData and its side bundles, layoutNodePorts calls nextDistance on the bundles
 * each loop uses, and computeBends places end points and bends. computeBends only handles nodes
 * whose data already exists, so it has to follow distributeEdges. Sides are indices 0 to 3, and
 * the turn from the source side to the target side, taken modulo 4, picks both the bundles and the
 * bend shape.
 */
package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.geom.Point;
import app.layout.ByteFlag;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.PointSequence;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class LayerRouter {

    private Graph graph;
    private EdgeList edges;
    /**
     * Maps each node to its NodeLayoutData, filled lazily by getNodeInfo.
     */
    private Map nodeInfos;
    private PortGeometry context;
    private double spacing = 20.0d;
    /**
     * Re-sorts each node's loop list after every insertion in distributeEdges; the comparator is
     * built with this router.
     */
    private Comparator comparator = new SideComparator(this);

    /**
     * Unit steps per side index that push stubs away from their end point: index 0 is negative y,
     * 1 positive x, 2 positive y, 3 negative x.
     */
    private static final double[] dx = new double[] {0, 1, 0, -1};
    private static final double[] dy = new double[] {-1, 0, 1, 0};

    private double scale;

    public LayerRouter(Graph g, PortGeometry ctx) {
        super();

        this.context = ctx;
        this.graph = g;

        edges = new EdgeList();
        nodeInfos = new HashMap();

        EdgeCursor ec = g.edges();
        while (ec.ok()) {
            // Only self-loops are collected; all other edges are ignored by this class.
            if (ec.edge().isSelfLoop()) {
                edges.append(ec.edge());
            }
            ec.next();
        }
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public boolean hasEdges() {
        return edges.size() > 0;
    }

    /**
     * clearBends reinserts exactly these edges.
     */
    public void unrouteEdges() {
        ListCell lc = edges.firstCell();
        while (lc != null) {
            graph.removeEdge((Edge) lc.getInfo());
            lc = lc.next();
        }
    }

    public void clearBends() {
        ListCell lc = edges.firstCell();
        while (lc != null) {
            graph.reinsertEdge((Edge) lc.getInfo());
            // The path is cleared after reinsertion, leaving an empty point sequence for
            // computeBends to append to.
            graph.getPath((Edge) lc.getInfo()).clear();
            lc = lc.next();
        }
    }

    /**
     * After this call, any method that touches the graph, the loop list or the node data throws a
     * NullPointerException.
     */
    public void dispose() {
        graph = null;
        edges = null;
        nodeInfos = null;
        context = null;
    }

    /**
     * Creates and caches a node's data on the first request, wrapping its current node layout, so
     * hasNodeInfo becomes true for any node ever requested here.
     */
    public NodeLayoutData getNodeInfo(Node node) {
        NodeLayoutData info = (NodeLayoutData) nodeInfos.get(node);
        if (info == null) {
            info = new NodeLayoutData(graph.getNodeLayout(node));
            nodeInfos.put(node, info);
        }
        return info;
    }

    public boolean hasNodeInfo(Node node) {
        return nodeInfos.containsKey(node);
    }

    public void distributeEdges() {
        ListCell lc = edges.firstCell();
        while (lc != null) {
            Edge e = (Edge) lc.getInfo();
            // A self-loop's source is also its target, so all of a loop's data lives on one node.
            NodeLayoutData dataSrc = this.getNodeInfo(e.source());
            dataSrc.edges.add(e);

            ByteFlag portFrom = this.sourceSide(e);
            ByteFlag portTo = this.targetSide(e);

            // True when the port is not strong. Only such ends join a side bundle; strong ends
            // keep their given point.
            boolean isSrcFixed = !portFrom.isStrong();
            boolean isTgtFixed = !portTo.isStrong();

            int side1 = PortGeometry.toSideIndex(portFrom.getSide(), 2);
            int side2 = PortGeometry.toSideIndex(portTo.getSide(), 0);

            // The number of steps, from 0 to 3, that turn the source side into the target side.
            // Example: source side 3 and target side 0 give (0-3+4)&3 = 1.
            int relation = (side2 - side1 + 4) & 0x3;
            switch (relation) {
                case 0:
                    if (isSrcFixed) {
                        dataSrc.getSameSideBundle(side1).edges.add(e);
                    }
                    if (isTgtFixed) {
                        dataSrc.getSameSideBundle(side2).edges.add(e);
                    }
                    break;
                // Cases 1 and 2 share bundles: the source end joins the clockwise bundle of its
                // side, and the target end joins the counter-clockwise bundle of its side.
                case 1:
                case 2:
                    if (isSrcFixed) {
                        dataSrc.getClockwiseBundle(side1).edges.add(e);
                    }
                    if (isTgtFixed) {
                        dataSrc.getCounterClockwiseBundle(side2).edges.add(e);
                    }
                    break;
                case 3:
                    if (isSrcFixed) {
                        dataSrc.getCounterClockwiseBundle(side1).edges.add(e);
                    }
                    if (isTgtFixed) {
                        dataSrc.getClockwiseBundle(side2).edges.add(e);
                    }
                    break;
            }
            dataSrc.edges.sort(comparator);

            lc = lc.next();
        }
    }

    /**
     * Walks the loops in their sorted order and calls nextDistance on the same bundles
     * computeBends uses for each loop. Opposite-side loops also take an offset on the side after
     * the source side.
     */
    public void layoutNodePorts(Node n) {
        NodeLayoutData info = this.getNodeInfo(n);
        ListCell lc = info.edges.firstCell();
        while (lc != null) {
            Edge e = (Edge) lc.getInfo();

            ByteFlag frame1 = this.sourceSide(e);
            ByteFlag frame2 = this.targetSide(e);

            int side1 = PortGeometry.toSideIndex(frame1.getSide(), 2);
            int side2 = PortGeometry.toSideIndex(frame2.getSide(), 0);

            int relation = (side2 - side1 + 4) & 0x3;
            switch (relation) {
                case 0:
                    info.getSameSideBundle(side1).nextDistance();
                    break;
                case 1:
                    info.getClockwiseBundle(side1).nextDistance();
                    info.getCounterClockwiseBundle(side2).nextDistance();
                    break;
                case 3:
                    info.getCounterClockwiseBundle(side1).nextDistance();
                    info.getClockwiseBundle(side2).nextDistance();
                    break;
                case 2:
                    info.getClockwiseBundle(side1).nextDistance();
                    // + binds tighter than &, so this is the side after side1 modulo 4; source
                    // side 3 gives side 0.
                    info.nextOffset(side1+1 & 0x3);
                    info.getCounterClockwiseBundle(side2).nextDistance();
                    break;
            }

            lc = lc.next();
        }
    }

    public void computeBends() {
        Cursor cur = graph.nodes();
        while (cur.ok()) {
            Node n = cur.node();
            // Only nodes whose data was created earlier, normally by distributeEdges, are handled.
            if (hasNodeInfo(n)) {
                NodeLayoutData info = getNodeInfo(n);
                info.setNodeLayout(this.graph.getNodeLayout(n));
                info.initialize();

                // One bend list is reused and cleared for each loop.
                EntryList bends = new EntryList();

                ListCell lc = info.edges.firstCell();
                while (lc != null) {
                    Edge e = (Edge) lc.getInfo();
                    bends.clear();

                    ByteFlag portFrom = this.sourceSide(e);
                    ByteFlag portTo = this.targetSide(e);

                    int side1 = PortGeometry.toSideIndex(portFrom.getSide(), 2);
                    int side2 = PortGeometry.toSideIndex(portTo.getSide(), 0);

                    Point srcPoint = null;
                    Point tgtPoint = null;

                    Point srcIntermediate = null;
                    Point tgtIntermediate = null;

                    double dst;

                    int relation = (side2 - side1 + 4) & 0x3;

                    // A non-strong source end gets the next position on the bundle chosen by the
                    // relation, the same bundle distributeEdges filed it in.
                    if (!portFrom.isStrong()) {
                        // source point at the node outline
                        switch (relation) {
                            case 0:
                                PortBundle bundle1 = info.getSameSideBundle(side1);
                                dst = bundle1.nextPosition();
                                srcPoint = bundle1.pointAt(dst, 0.0d);
                                break;
                            case 1:
                            case 2:
                                PortBundle bundle2 = info.getClockwiseBundle(side1);
                                dst = bundle2.nextPosition();
                                srcPoint = bundle2.pointAt(dst, 0.0d);
                                break;
                            case 3:
                                PortBundle bundle3 = info.getCounterClockwiseBundle(side1);
                                dst = bundle3.nextPosition();
                                srcPoint = bundle3.pointAt(dst, 0.0d);
                                break;
                        }
                        this.graph.setSourcePoint(e, srcPoint);
                    } else {
                        // A strong source end keeps its point, but one coordinate snaps to the
                        // same-side bundle: x for odd sides, y for even ones.
                        srcPoint = this.graph.getSourcePoint(e);
                        if ((side1 & 1) == 1) {
                            srcPoint = new Point(info.getSameSideBundle(side1).x, srcPoint.y);
                        } else {
                            srcPoint = new Point(srcPoint.x, info.getSameSideBundle(side1).y);
                        }
                    }

                    if (!portTo.isStrong()) {
                        // target point at the node outline
                        switch (relation) {
                            case 0:
                                PortBundle bundle4 = info.getSameSideBundle(side2);
                                dst = bundle4.nextPosition();
                                tgtPoint = bundle4.pointAt(dst, 0.0d);
                                break;
                            case 1:
                            case 2:
                                PortBundle bundle5 = info.getCounterClockwiseBundle(side2);
                                dst = bundle5.nextPosition();
                                tgtPoint = bundle5.pointAt(dst, 0.0d);
                                break;
                            case 3:
                                PortBundle bundle6 = info.getClockwiseBundle(side2);
                                dst = bundle6.nextPosition();
                                tgtPoint = bundle6.pointAt(dst, 0.0d);
                                break;
                        }
                        this.graph.setTargetPoint(e, tgtPoint);
                    } else {
                        tgtPoint = this.graph.getTargetPoint(e);
                        if ((side2 & 1) == 1) {
                            tgtPoint = new Point(info.getSameSideBundle(side2).x, tgtPoint.y);
                        } else {
                            tgtPoint = new Point(tgtPoint.x, info.getSameSideBundle(side2).y);
                        }
                    }

                    // Each end gets an intermediate point, stepped out from it along its side's dx
                    // and dy by a bundle distance; these become the first and last bends.
                    switch (relation) {
                        case 0:
                            // both ends on the same side
                            PortBundle bundle7 = info.getSameSideBundle(side1);
                            dst = bundle7.nextDistance();
                            // A same-side loop uses one distance for both stubs, so both stubs
                            // reach equally far from the node.
                            bundle7.useDistance(dst);

                            srcIntermediate = new Point(srcPoint.x + dx[side1] * dst,
                                                      srcPoint.y + dy[side1] * dst);

                            tgtIntermediate = new Point(tgtPoint.x + dx[side2] * dst,
                                                      tgtPoint.y + dy[side2] * dst);
                            break;
                        case 1:
                            // target side follows the source side clockwise
                            PortBundle bundle8 = info.getClockwiseBundle(side1);
                            dst = bundle8.nextDistance();
                            srcIntermediate = new Point(
                                    srcPoint.x + dx[side1] * dst,
                                    srcPoint.y + dy[side1] * dst);

                            PortBundle bundle9 = info.getCounterClockwiseBundle(side2);
                            dst = bundle9.nextDistance();
                            tgtIntermediate = new Point(
                                    tgtPoint.x + dx[side2] * dst,
                                    tgtPoint.y + dy[side2] * dst);

                            // On an even source side the stub steps along y, so the corner takes
                            // the target stub's x and the source stub's y; odd sides swap them.
                            // Example: a source stub at (10, -5) on side 0 and a target stub at
                            // (25, 8) give a corner at (25, -5).
                            if ((side1 & 1) == 0) {
                                bends.add(new Point(tgtIntermediate.x, srcIntermediate.y));
                            } else {
                                bends.add(new Point(srcIntermediate.x, tgtIntermediate.y));
                            }
                            break;
                        case 2:
                            // opposite sides, routed past the side after the source side

                            int side3 = (side1 + 1) & 0x3;

                            PortBundle bundle10 = info.getClockwiseBundle(side1);
                            dst = bundle10.nextDistance();
                            srcIntermediate = new Point(
                                    srcPoint.x + dx[side1] * dst,
                                    srcPoint.y + dy[side1] * dst);

                            PortBundle bundle11 = info.getCounterClockwiseBundle(side2);
                            dst = bundle11.nextDistance();
                            tgtIntermediate = new Point(
                                    tgtPoint.x + dx[side2] * dst,
                                    tgtPoint.y + dy[side2] * dst);

                            PortBundle bundle12 = info.getCounterClockwiseBundle(side3);
                            // Both bends lie on a line set by the next offset of the side after
                            // the source side, so the loop passes around that side.
                            dst = info.nextOffset(side3);

                            double d;
                            // On an even side3 the line is horizontal at y = d; on an odd side3 it
                            // is vertical at x = d.
                            if ((side3 & 1) == 0) {
                                d = bundle12.yAt(0, dst);
                                bends.add(new Point(srcIntermediate.x, d));
                                bends.add(new Point(tgtIntermediate.x, d));
                            } else {
                                d = bundle12.xAt(0, dst);
                                bends.add(new Point(d, srcIntermediate.y));
                                bends.add(new Point(d, tgtIntermediate.y));
                            }
                            break;
                        case 3:
                            // target side precedes the source side clockwise
                            PortBundle bundle13 = info.getCounterClockwiseBundle(side1);
                            dst = bundle13.nextDistance();
                            srcIntermediate = new Point(
                                    srcPoint.x + dx[side1] * dst,
                                    srcPoint.y + dy[side1] * dst);

                            PortBundle bundle14 = info.getClockwiseBundle(side2);
                            dst = bundle14.nextDistance();
                            tgtIntermediate = new Point(
                                    tgtPoint.x + dx[side2] * dst,
                                    tgtPoint.y + dy[side2] * dst);

                            if ((side1 & 1) == 0) {
                                bends.add(new Point(tgtIntermediate.x, srcIntermediate.y));
                            } else {
                                bends.add(new Point(srcIntermediate.x, tgtIntermediate.y));
                            }
                            break;
                    }

                    // Putting the intermediates at both ends gives the order source stub, corners,
                    // target stub.
                    bends.addFirst(srcIntermediate);
                    bends.addLast(tgtIntermediate);

                    PointSequence ps = this.graph.getPath(e);

                    ListCell lc2 = bends.firstCell();
                    while (lc2 != null) {
                        Point pp = (Point)lc2.getInfo();
                        // Points are appended, not set, so any points already in the path stay
                        // ahead of them.
                        ps.addPoint(pp.x, pp.y);
                        lc2 = lc2.next();
                    }

                    lc = lc.next();
                }
            }
            cur.next();
        }
    }

    /**
     * Returns the edge's source port flag. When that flag is missing or allows any side, it
     * derives a fixed flag from the target port flag instead, and uses a default flag when that
     * one is missing or open too.
     */
    ByteFlag sourceSide(Edge e) {
        BoolDataProvider prov;
        prov = graph.getDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY);
        ByteFlag fsf = null;
        if (prov != null) {
            fsf = (ByteFlag) prov.get(e);
        }
        if ((fsf == null) || (fsf.isAnySide())) {
            // fall back to the side of the other end
            BoolDataProvider other = graph.getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY);
            if (other == null) {
                return ByteFlag.create((byte) 1);
            }
            ByteFlag opposite = (ByteFlag) other.get(e);
            if ((opposite == null) || (opposite.isAnySide())) {
                return ByteFlag.create((byte) 1);
            }
            if (opposite.isWest()) {
                return ByteFlag.create((byte) 8);
            }
            if (opposite.isNorth()) {
                return ByteFlag.create((byte) 1);
            }
            if (opposite.isEast()) {
                return ByteFlag.create((byte) 4);
            }
            if (opposite.isSouth()) {
                return ByteFlag.create((byte) 2);
            }
        }
        return fsf;
    }

    /**
     * Mirrors sourceSide for the target end, with its own default flag when neither end names a
     * side.
     */
    ByteFlag targetSide(Edge e) {
        ByteFlag result;
        BoolDataProvider prov = this.graph.getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY);
        result = null;
        if (prov != null) {
            result = (ByteFlag) prov.get(e);
        }
        if ((result == null) || result.isAnySide()) {
            // fall back to the side of the other end
            BoolDataProvider other = graph.getDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY);
            if (other == null) {
                return ByteFlag.create((byte) 8);
            }
            ByteFlag opposite = (ByteFlag) other.get(e);
            if ((opposite == null) || opposite.isAnySide()) {
                return ByteFlag.create((byte) 8);
            }
            if (opposite.isWest()) {
                return ByteFlag.create((byte) 8);
            }
            if (opposite.isNorth()) {
                return ByteFlag.create((byte) 1);
            }
            if (opposite.isEast()) {
                return ByteFlag.create((byte) 4);
            }
            if (opposite.isSouth()) {
                return ByteFlag.create((byte) 2);
            }
        }
        return result;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
