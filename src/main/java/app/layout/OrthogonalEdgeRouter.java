/*
 * Runs the child layout and then makes edge ends follow port constraints and port candidates
 * attached to the graph. After the child layout, each node's edges are sorted by where their
 * routes cross the node's border, a candidate is chosen for each edge end, and the choices are
 * kept in a shared PortCandidateInfo. When the router is disabled the choices are written straight
 * onto the edges as port positions. When enabled, edge ends become anchors, a delegate layouter
 * runs on the marked edges, dummy edge bends are merged into the original paths, dummy nodes are
 * removed and corners are rounded.
 */
package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeList;
import app.geom.Bounds;
import app.geom.Anchor;
import app.geom.RouteLine;
import app.geom.Point;
import app.geom.Segment;
import app.geom.SegmentCursor;
import lib.layout.routing.DefaultLayouter;
import app.util.NodeMapFactory;
import app.util.EdgeCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrthogonalEdgeRouter extends AbstractLayoutStage {
    /**
     * Used only by nodeDistance, which divides half the border distance by this factor.
     */
    private static final double SQRT_2 = Math.sqrt(2.0);
    private static final double TOLERANCE = 0.001;
    private static final double DEFAULT_SPACING = 50.0;

    /**
     * Layouter run by layoutDelegate; when it is null that whole step does nothing.
     */
    private LayoutContext delegate = new DefaultLayouter();
    /**
     * Key under which layoutDelegate publishes bendState's data provider while the delegate runs;
     * a provider held under this key beforehand is put back afterwards.
     */
    private Object layoutKey = DefaultLayouter.LAYOUT_KEY;
    /**
     * Off by default, so doLayout only writes the chosen candidates onto the edge ports and skips
     * the delegate routing path.
     */
    private boolean enabled = false;

    public OrthogonalEdgeRouter() {
        this(null);
    }

    public OrthogonalEdgeRouter(LayoutContext layouter) {
        super(layouter);
    }

    public boolean canLayout(Graph graph) {
        // No check of its own is made: the result is the child's answer, or true when there is no
        // child.
        return this.canLayoutChild(graph);
    }

    public void doLayout(Graph graph) {
        boolean p = Graph.altFlow;
        // With no port, port constraint or port candidate data on the graph there is nothing to
        // constrain, so only the child layout runs and the method returns.
        if (graph.getDataProvider(PortInfo.DP_KEY) == null && graph.getDataProvider(EdgeLabelKeys.SOURCE_KEY) == null
                && graph.getDataProvider(EdgeLabelKeys.TARGET_KEY) == null
                && graph.getDataProvider(PortCandidate.SOURCE_KEY) == null
                && graph.getDataProvider(PortCandidate.TARGET_KEY) == null) {
            this.layoutChild(graph);
            if (!p) {
                return;
            }
        }

        // Created before the child runs; it gathers the per-edge candidate choices, anchors, marks
        // and dummies used by every later step, and dispose releases it on both ways out of the
        // method.
        PortCandidateInfo bendState = new PortCandidateInfo(graph, null);
        this.layoutChild(graph);
        Cursor nc = graph.nodes();

        while (nc.ok()) {
            Node v = nc.node();
            PortCandidateSet pcs = findCandidateSet(graph.getDataProvider(PortInfo.DP_KEY), v);
            // Edges are visited in the order SideComparator gives to their crossing points on v's
            // border, not in the graph's own edge order.
            EdgeCursor ec = this.sortEdges(v, graph).edges();

            while (ec.ok()) {
                Edge e = ec.edge();
                // For a self loop this is true, so the source end is handled here and the target
                // end in the extra step below.
                boolean isSource = e.source() == v;
                PortCandidate bs = applyBendFor(e, graph, pcs, isSource, bendState);
                if (bs != null) {
                    if (isSource) {
                        bendState.setSourceSpec(e, bs);
                        if (p) {
                            bendState.setTargetSpec(e, bs);
                        }
                    } else {
                        bendState.setTargetSpec(e, bs);
                    }
                }

                // a self loop also needs the constraint of its target end
                if (e.isSelfLoop()) {
                    bs = applyBendFor(e, graph, pcs, false, bendState);
                    if (bs != null) {
                        bendState.setTargetSpec(e, bs);
                    }
                }

                ec.next();
                if (p) {
                    break;
                }
            }

            nc.next();
            if (p) {
                break;
            }
        }

        // The steps depend on their order: bendEdges stores anchors in bendState before the
        // delegate reads bendState's provider, and reroutePaths copies the bends left on dummy
        // edges into the original edges before deleting the dummies, so edge rounding runs on the
        // merged paths.
        if (this.isEnabled()) {
            bendEdges(graph, bendState);
            this.layoutDelegate(graph, bendState);
            reroutePaths(graph, bendState);
            (new EdgeRoundingLayouter()).doLayout(graph);
            if (!p) {
                PortCandidateInfo.dispose(bendState);
                return;
            }
        }

        // Disabled path: each recorded source and target candidate is turned into a relative port
        // position on the edge; an end with no candidate keeps the port set by the child layout.
        EdgeCursor ec = graph.edges();

        while (ec.ok()) {
            Edge e = ec.edge();
            PortCandidate bs = bendState.getSourceSpec(e);
            if (p) {
                return;
            }

            if (bs != null) {
                applyBend(e, e.source(), bs, graph, true);
            }

            bs = bendState.getTargetSpec(e);
            if (bs != null) {
                applyBend(e, e.target(), bs, graph, false);
            }

            ec.next();
            if (p) {
                break;
            }
        }

        PortCandidateInfo.dispose(bendState);
    }

    /**
     * For each node with a replacement in bendState, clips each of its edges against the
     * replacement's size and the other end's node layout, and records the first crossing for a
     * source end or the last crossing for a target end as an anchor. Self loops and edges whose
     * end nodes overlap are excluded before any clipping is tried.
     */
    private static void bendEdges(Graph graph, PortCandidateInfo bendState) {
        boolean p = Graph.altFlow;
        NodeList nodes = new NodeList(graph.nodes());
        Cursor nc = nodes.nodes();

        while (nc.ok()) {
            Node v = nc.node();
            Node sv = PortCandidateInfo.getReplacement(bendState, v, graph);
            if (sv != null) {
                NodeBox vSize = graph.getNodeSize(sv);
                EdgeCursor ec = (new EdgeList(v.edges())).edges();

                while (ec.ok()) {
                    Edge e = ec.edge();
                    if (e.isSelfLoop() || Bounds.intersects(graph.getBounds(e.source()), graph.getBounds(e.target()))) {
                        bendState.exclude(e);
                    } else {
                        PointSequence layout = graph.getEdgeLayout(e);
                        RouteLine intersections;
                        Point anchor;
                        // Because of the else-if, an edge whose end at v has no spec, or that is
                        // already marked, is left untouched here.
                        if (v.equals(e.source()) && bendState.hasSourceSpec(e) && !bendState.isMarked(e)) {
                            intersections = Intersections.clip(layout, vSize, graph.getNodeLayout(e.target()));
                            anchor = intersections.length() > 0 ? intersections.firstPoint() : null;
                            // An empty clip result leaves no place for an anchor, so the edge is
                            // excluded and its state restored instead of being anchored.
                            if (anchor == null) {
                                bendState.exclude(e);
                                bendState.restore(e, graph);
                            } else {
                                PortCandidateInfo.addAnchor(bendState, e, v, vSize, PortCandidateInfo.toAnchor(bendState, graph, anchor), graph);
                            }
                        } else if (e.target().equals(v) && bendState.hasTargetSpec(e) && !bendState.isMarked(e)) {
                            intersections = Intersections.clip(layout, graph.getNodeLayout(e.source()), vSize);
                            anchor = intersections.length() > 0 ? intersections.lastPoint() : null;
                            if (anchor == null) {
                                bendState.exclude(e);
                                bendState.restore(e, graph);
                            } else {
                                PortCandidateInfo.addAnchor(bendState, e, v, vSize, PortCandidateInfo.toAnchor(bendState, graph, anchor), graph);
                            }
                        }
                    }

                    ec.next();
                    if (p) {
                        break;
                    }
                }
            }

            nc.next();
            if (p) {
                break;
            }
        }

    }

    /**
     * Runs the delegate on the graph with every unmarked edge hidden and bendState's provider
     * standing in under the layout key. Afterwards a provider that held the key before is put
     * back, otherwise the key is removed, and the hidden edges are shown again last so the graph
     * ends with all its edges.
     */
    private void layoutDelegate(Graph g, PortCandidateInfo bendState) {
        boolean p = Graph.altFlow;
        LayoutContext delegate = this.getDelegateLayouter();
        if (delegate != null) {
            EdgeCollector te = new EdgeCollector(g);
            EdgeCursor ec = g.edges();

            while (ec.ok()) {
                Edge e = ec.edge();
                if (!bendState.isMarked(e)) {
                    te.hide(e);
                }

                ec.next();
                if (p) {
                    break;
                }
            }

            // bkp stays null when the key is null or held no provider, which sends the restore
            // step to the removal branch.
            BoolDataProvider bkp = null;
            Object key = this.getLayoutKey();
            if (key != null) {
                bkp = g.getDataProvider(key);
                g.addDataProvider(key, bendState.getDataProvider());
            }

            delegate.doLayout(g);
            if (bkp != null) {
                g.addDataProvider(key, bkp);
                if (p) {
                    g.removeDataProvider(key);
                }
            } else {
                g.removeDataProvider(key);
            }

            te.unhideAll();
        }
    }

    /**
     * Folds each dummy edge back into the original edge it stands for, then deletes the dummy
     * edges and afterwards the dummy nodes.
     */
    private static void reroutePaths(Graph g, PortCandidateInfo bendState) {
        boolean p = Graph.altFlow;
        EdgeCursor ec = bendState.getDummyEdges().edges();

        while (ec.ok()) {
            Edge e = ec.edge();
            EdgePair pair = bendState.getEdgePair(e);
            // tgt tells that the original edge goes on at the dummy's target, so the dummy routes its
            // source end and the dummy bends go in front of the path; otherwise they go behind it.
            boolean tgt = EdgePair.isAtTarget(pair);
            Edge pe = EdgePair.getEdge(pair);
            EntryList path = g.getPointList(pe);
            EntryList pb = g.getPointList(e);
            int dir = PortCandidateInfo.getDirection(bendState, g, e, tgt);
            Point epp = (Point) PortCandidateInfo.getSourcePoints(bendState).get(e);
            if (p) {
                break;
            }

            Point tpp = (Point) PortCandidateInfo.getTargetPoints(bendState).get(e);
            // A point stored in bendState for the dummy edge is used first; otherwise the dummy
            // edge's own absolute port point is taken.
            Point pathSP = epp != null ? epp : g.getSourcePointAbs(e);
            Point pathTP = tpp != null ? tpp : g.getTargetPointAbs(e);

            if (tgt) {
                // Bends of pe inside the original source node are dropped first, then the dummy's
                // bends go in front in their own order: reversing pb and inserting each point at
                // index 0 restores it, e.g. a b c becomes c, then b c, then a b c ahead of the
                // path.
                path.removeAll(collectBends(g, pe, pe.source(), bendState));
                mergeBends(pathTP, path, pb, g.getTargetPointAbs(pe), dir, true);
                pb.reverse();
                Iterator bi = pb.iterator();

                while (bi.hasNext()) {
                    path.add(0, (Point) bi.next());
                }

                g.setPoints(pe, path);
                g.setSourcePointAbs(pe, pathSP);
            } else {
                // Mirror case at the target end: bends inside the original target node are dropped
                // and the dummy's bends are appended after the merge.
                path.removeAll(collectBends(g, pe, pe.target(), bendState));
                mergeBends(pathSP, path, pb, g.getSourcePointAbs(pe), dir, false);
                path.addAll(pb);
                g.setPoints(pe, path);
                g.setTargetPointAbs(pe, pathTP);
            }

            // A dummy edge is removed only after its bends have been copied into pe.
            g.removeEdge(e);
            ec.next();
            if (p) {
                break;
            }
        }

        Cursor nc = bendState.getDummyNodes().nodes();

        while (nc.ok()) {
            g.removeNode(nc.node());
            nc.next();
            if (p) {
                break;
            }
        }
    }

    private static Point edgeEndPoint(Edge e, Graph graph, boolean source) {
        // Relative port points, unlike the absolute ones read in reroutePaths.
        return source ? graph.getSourcePointRel(e) : graph.getTargetPointRel(e);
    }

    /**
     * Joins pn to the near end of pathpb against the dummy bends pb for direction dir. With
     * reversePathPb both lists are reversed on entry and back on exit, so the body always works at
     * the tail of pathpb and the head of pb. If pb is empty only pn is added.
     */
    private static void mergeBends(Point pn, EntryList pathpb, EntryList pb, Point tn, int dir, boolean reversePathPb) {
        if (pb.isEmpty()) {
            if (reversePathPb) {
                pathpb.add(0, pn);
            } else {
                pathpb.add(pn);
            }
            return;
        }

        if (reversePathPb) {
            pathpb.reverse();
            pb.reverse();
        }

        // insertBend may put a projection of pn at the head of pb, so lastBend must be read after
        // it.
        insertBend(pn, pb, dir);
        Point lastBend = (Point) pb.first();
        Point beforeLast = pathpb.isEmpty() ? pn : (Point) pathpb.last();
        // If pn lies past lastBend for dir, pn itself is not appended: aligned points need
        // nothing, otherwise corner points go into sb and stale points into eb. For dir 1,
        // lastBend at y 10 and pn at y 4 take this branch; otherwise pn is simply appended.
        if (isBefore(lastBend, pn, dir)) {
            if (!isAligned(pn, lastBend, beforeLast, dir)) {
                ArrayList eb = new ArrayList();
                ArrayList sb = new ArrayList();
                // With an empty path the corner is where the line from pn to tn meets lastBend's
                // row or column, and lastBend is dropped from pb.
                if (pathpb.isEmpty()) {
                    pb.remove(lastBend);
                    sb.add(intersectPoint(lastBend, beforeLast, tn, dir));
                } else {
                    // For dir 1, the first point seeds sn with itself if its y is below
                    // lastBend's, else tn is used; each later point with smaller y queues sn for
                    // removal, and a point with larger y swaps lastBend for the crossing of the
                    // line from sn to that point.
                    Point sn = null;
                    for (Point nextBend : (Iterable<Point>) pathpb) {
                        if (sn == null) {
                            sn = isAfter(nextBend, lastBend, dir) ? nextBend : tn;
                            continue;
                        }

                        if (isAfter(nextBend, lastBend, dir)) {
                            eb.add(sn);
                            continue;
                        }

                        if (isPastCorner(nextBend, lastBend, dir)) {
                            pb.remove(lastBend);
                            sb.add(intersectPoint(lastBend, sn, nextBend, dir));
                        }
                    }
                }

                // Corner points are appended to pathpb before the queued points are removed from
                // it.
                Iterator bi = sb.iterator();
                while (bi.hasNext()) {
                    pathpb.add((Point) bi.next());
                }

                bi = eb.iterator();
                while (bi.hasNext()) {
                    pathpb.remove((Point) bi.next());
                }
            }
        } else {
            pathpb.add(pn);
        }

        if (reversePathPb) {
            pathpb.reverse();
            pb.reverse();
        }
    }

    /**
     * Direction codes: 1 and 2 compare y, 4 and 8 compare x, the same side codes used for
     * PortCandidate.atSide below.
     */
    private static boolean isBefore(Point a, Point b, int dir) {
        // isBefore(a, b) equals isAfter(b, a); with dir 1, a at y 10 and b at y 4 give true.
        return dir == 1 && b.getY() < a.getY() || dir == 2 && b.getY() > a.getY() || dir == 4 && b.getX() > a.getX() || dir == 8 && b.getX() < a.getX();
    }

    private static boolean isAligned(Point p1, Point p2, Point p3, int dir) {
        // Aligned means all three points share x for directions 1 and 2, or share y for 4 and 8,
        // using exact double equality.
        return (dir == 1 || dir == 2) && p2.getX() == p3.getX() && p3.getX() == p1.getX() || (dir == 4 || dir == 8) && p2.getY() == p3.getY() && p3.getY() == p1.getY();
    }

    private static boolean isAfter(Point a, Point b, int dir) {
        return dir == 1 && a.getY() < b.getY() || dir == 2 && a.getY() > b.getY() || dir == 4 && a.getX() < b.getX() || dir == 8 && a.getX() > b.getX();
    }

    /**
     * isAfter and isPastCorner are strict opposites, so a point level with b on the tested axis
     * passes neither.
     */
    private static boolean isPastCorner(Point a, Point b, int dir) {
        return dir == 1 && a.getY() > b.getY() || dir == 2 && a.getY() < b.getY() || dir == 4 && a.getX() > b.getX() || dir == 8 && a.getX() < b.getX();
    }

    /**
     * Finds the point on the line through c and n that shares b's x for orient 4 or 8, or b's y
     * for orient 1 or 2, falling back to n's y or n's x when that line is horizontal or vertical.
     * Example: c (0,0), n (10,20), b (5,7) give (5,10) for orient 4 and (3.5,7) for orient 1.
     */
    private static Point intersectPoint(Point b, Point c, Point n, int orient) {
        if (orient != 1 && orient != 2) {
            if (n.getY() != c.getY()) {
                double slope = (n.getY() - c.getY()) / (n.getX() - c.getX());
                double y = c.y + slope * b.x - slope * c.x;
                return new Point(b.x, y);
            }

            return new Point(b.x, n.getY());
        }

        if (n.getX() != c.getX()) {
            double slope = (n.getY() - c.getY()) / (n.getX() - c.getX());
            // Solved from y = c.y + slope * (x - c.x) at y = b.y.
            double x = (b.y - c.y + slope * c.x) / slope;
            return new Point(x, b.y);
        }

        return new Point(n.getX(), b.y);
    }

    /**
     * Finds the first bend lying beyond n for dir (larger y for 1, smaller y for 2, larger x for
     * 8, smaller x for 4), drops every bend after it, and puts n's projection onto that bend's row
     * or column at the head of bends. Example: dir 1, n (0,0), bends (5,-3) (5,4) (9,4) give (0,4)
     * (5,-3) (5,4). With no such bend the list is unchanged.
     */
    private static void insertBend(Point n, EntryList bends, int dir) {
        boolean p = Graph.altFlow;
        EntryList eb = new EntryList();
        Point point = null;
        boolean insert = false;

        ListCell cell = bends.firstCell();

        while (cell != null) {
            Point bend = (Point) cell.getInfo();
            if (p) {
                break;
            }

            if (insert) {
                eb.add(bend);
            } else if (dir == 1 && bend.getY() > n.getY() || dir == 2 && bend.getY() < n.getY()) {
                point = new Point(n.x, bend.y);
                insert = true;
            } else if (dir == 8 && bend.getX() > n.getX() || dir == 4 && bend.getX() < n.getX()) {
                point = new Point(bend.x, n.y);
                insert = true;
            }

            cell = cell.succ();
        }

        if (insert) {
            for (Point bend : (Iterable<Point>) eb) {
                bends.remove(bend);
                if (p) {
                    return;
                }
            }

            bends.add(0, point);
        }
    }

    /**
     * Returns the bends of e that lie inside the bounds of bendState's original node for v;
     * reroutePaths removes them before merging.
     */
    private static List collectBends(Graph g, Edge e, Node v, PortCandidateInfo bendState) {
        boolean p = Graph.altFlow;
        List l = new ArrayList();
        Bounds bind = g.getBounds(bendState.getOriginalNode(v));
        for (Point p2 : (Iterable<Point>) g.getPointList(e)) {
            if (!bind.contains(p2)) {
                continue;
            }
            l.add(p2);
            if (p) {
                break;
            }
        }

        return l;
    }

    private static double nodeDistance(Graph g, Node s, Node t) {
        // A gap of 10 between the two bounds gives 10 * 0.5 / 1.414, about 3.54.
        return g.getBounds(s).distanceTo(g.getBounds(t)) * 0.5 / SQRT_2;
    }

    /**
     * Turns a constraint into a candidate: null gives null and a free constraint is wrapped as it
     * is. A fixed one is pinned at the point stored for this end in bendState, or at the edge's
     * current relative port when none is stored, keeping the constraint's side.
     */
    private static PortCandidate makeEdgeBend(ByteFlag bend, Graph g, Edge e, boolean source, PortCandidateInfo bendState) {
        if (bend == null) {
            return null;
        } else if (bend.isFixed()) {
            EdgeMap bendMap = source ? PortCandidateInfo.getSourcePoints(bendState) : PortCandidateInfo.getTargetPoints(bendState);
            Point epp;
            if (bendMap.get(e) != null) {
                boolean p = Graph.altFlow;
                epp = (Point) bendMap.get(e);
                if (p) {
                    epp = source ? g.getSourcePointRel(e) : g.getTargetPointRel(e);
                }
            } else {
                epp = source ? g.getSourcePointRel(e) : g.getTargetPointRel(e);
            }

            return PortCandidate.create(epp.getX(), epp.getY(), bend.getSide());
        } else {
            return PortCandidate.create(bend);
        }
    }

    /**
     * Returns a new list of v's edges ordered by SideComparator over v's bounds, keyed by the
     * point where each edge's route crosses v's border. The source end is used when v is the
     * source, so a self loop is keyed by its source end; a route that never crosses gets a null
     * key.
     */
    private EdgeList sortEdges(Node v, Graph g) {
        boolean p = Graph.altFlow;
        EdgeMap nodeCenters = NodeMapFactory.createEdgeMap();

        EdgeCursor ec = v.edges();

        while (ec.ok()) {
            Edge e = ec.edge();
            Node src = e.source();
            nodeCenters.set(e, findBoundaryPoint(e, g, src == v));
            ec.next();
            if (p) {
                break;
            }
        }

        EdgeList eList = new EdgeList(v.edges());
        eList.sort(new SideComparator(g.getBounds(v), nodeCenters, null));
        return eList;
    }

    /**
     * Walks the route outward from the chosen end, reversed for the target end, and for each
     * segment touching that node's bounds tests the borders ul-ur, ur-lr, lr-ll and ll-ul in that
     * order, returning the first hit. Returns null when no segment yields a border point.
     */
    private static Point findBoundaryPoint(Edge e, Graph g, boolean source) {
        boolean p = Graph.altFlow;
        RouteLine path = source ? g.getRoute(e) : g.getRoute(e).createReverse();
        Bounds bds = source ? g.getBounds(e.source()) : g.getBounds(e.target());
        Point ul = new Point(bds.getX(), bds.getY());
        Point ur = new Point(bds.getX() + bds.getWidth(), bds.getY());
        Point lr = new Point(bds.getX() + bds.getWidth(), bds.getY() + bds.getHeight());
        Point ll = new Point(bds.getX(), bds.getY() + bds.getHeight());
        SegmentCursor sc = path.segments();

        while (sc.ok()) {
            Segment seg = sc.segment();
            if (seg.intersects(bds)) {
                Point p2 = intersectSegments(seg, new Segment(ul, ur));
                if (p2 != null) {
                    return p2;
                }

                p2 = intersectSegments(seg, new Segment(ur, lr));
                if (p2 != null) {
                    return p2;
                }

                p2 = intersectSegments(seg, new Segment(lr, ll));
                if (p2 != null) {
                    return p2;
                }

                p2 = intersectSegments(seg, new Segment(ll, ul));
                if (p2 != null) {
                    return p2;
                }
            }

            sc.next();
            if (p) {
                break;
            }
        }

        return null;
    }

    /**
     * An endpoint lying on the border is preferred over a computed crossing, so a route starting
     * exactly on the border returns that start point.
     */
    private static Point intersectSegments(Segment seg, Segment intersectionSeg) {
        Point p1 = seg.getFirstEndPoint();
        if (intersectionSeg.contains(p1)) {
            return p1;
        } else {
            Point p2 = seg.getSecondEndPoint();
            return intersectionSeg.contains(p2) ? p2 : Segment.getIntersection(seg, intersectionSeg);
        }
    }

    private static PortCandidate applyBendFor(Edge e, Graph g, PortCandidateSet candidates, boolean source, PortCandidateInfo bendState) {
        return PortCandidateSet.findCandidateFor(candidates, e, source, g, bendState);
    }

    /**
     * Writes the candidate as the edge's relative port at v's end. A fixed candidate gives its own
     * point; sides 1 and 2 set y to minus or plus half the node height, sides 8 and 4 set x to
     * minus or plus half the width, keeping the other coordinate of the current port. For a node
     * 40 high, side 1 gives y -20. A candidate matching none of these keeps the current port.
     */
    private static void applyBend(Edge e, Node v, PortCandidate bs, Graph g, boolean source) {
        boolean p = Graph.altFlow;
        if (bs != null) {
            Anchor size = g.getSize(v);
            Point portPosition = edgeEndPoint(e, g, source);
            if (bs.isFixed()) {
                portPosition = new Point(bs.getX(), bs.getY());
            } else if (bs.atSide(1)) {
                portPosition = new Point(portPosition.getX(), -size.getHeight() * 0.5);
            } else if (bs.atSide(2)) {
                portPosition = new Point(portPosition.getX(), size.getHeight() * 0.5);
            } else if (bs.atSide(8)) {
                portPosition = new Point(-size.getWidth() * 0.5, portPosition.getY());
            } else if (bs.atSide(4)) {
                portPosition = new Point(size.getWidth() * 0.5, portPosition.getY());
            }

            if (source) {
                g.setSourcePointRel(e, portPosition);
                if (!p) {
                    return;
                }
            }

            g.setTargetPointRel(e, portPosition);
        }
    }

    private LayoutContext getDelegateLayouter() {
        return this.delegate;
    }

    private void setDelegate(LayoutContext delegate) {
        this.delegate = delegate;
    }

    private Object getLayoutKey() {
        return this.layoutKey;
    }

    private void setLayoutKey(Object layoutKey) {
        this.layoutKey = layoutKey;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds a set from v's PortInfo candidates, or an empty set when there is no provider or no
     * info for v, so callers never receive null.
     */
    private static PortCandidateSet findCandidateSet(BoolDataProvider pInfo, Node v) {
        if (pInfo != null) {
            PortInfo pi = (PortInfo) pInfo.get(v);
            if (pi != null) {
                return new PortCandidateSet(pi.getCandidates(), null);
            }
        }

        return new PortCandidateSet();
    }

    // package-level access to the private helpers
    static Point getEdgeEndPoint(Edge e, Graph g, boolean source) {
        return edgeEndPoint(e, g, source);
    }

    static PortCandidate createEdgeBend(ByteFlag bend, Graph g, Edge e, boolean source, PortCandidateInfo bendState) {
        return makeEdgeBend(bend, g, e, source, bendState);
    }

    static double getNodeDistance(Graph g, Node s, Node t) {
        return nodeDistance(g, s, t);
    }

    static void applyEdgeBend(Edge e, Node v, PortCandidate bs, Graph g, boolean source) {
        applyBend(e, v, bs, g, source);
    }
}
