package app.layout;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.util.Mapper;
import app.util.NodeMapFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The state of one port assignment run of OrthogonalEdgeRouter: the candidate providers, the end
 * points of strongly constrained edges as they were on entry, the chosen port per edge end, and,
 * for the anchored run, the dummy nodes and edges that route the ends to their ports.
 */
class PortCandidateInfo {
    /** Largest gap kept between a node and the box on which its ends are anchored. */
    private static final double MAX_MARGIN = 15.0;

    private final Graph graph;
    private final BoolDataProvider sourceCandidates;
    private final BoolDataProvider targetCandidates;
    private final EdgeMap sourcePoints = NodeMapFactory.createEdgeMap();
    private final EdgeMap targetPoints = NodeMapFactory.createEdgeMap();
    private final Map sourceSpecs = new HashMap();
    private final Map targetSpecs = new HashMap();
    private final Set excluded = new HashSet();
    private final Map pairs = new HashMap();
    private final Map replacements = new HashMap();
    private final Map originals = new HashMap();
    private final Map savedBends = new HashMap();
    private final EdgeList dummyEdges = new EdgeList();
    private final NodeList dummyNodes = new NodeList();

    /**
     * Reads the candidate providers and stores the relative end points of the edge ends with a
     * strong port constraint.
     */
    PortCandidateInfo(Graph graph, AccessMarker marker) {
        this.graph = graph;
        this.sourceCandidates = graph.getDataProvider(PortCandidate.SOURCE_KEY);
        this.targetCandidates = graph.getDataProvider(PortCandidate.TARGET_KEY);
        // Only ends with a strong constraint are recorded. Null or weak constraints are skipped,
        // so these maps can miss edges.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            ByteFlag sc = ByteFlag.getSourceConstraint(graph, e);
            if (sc != null && sc.isStrong()) {
                // The relative point is stored as it is on entry, before any port is applied.
                sourcePoints.set(e, graph.getSourcePointRel(e));
            }
            ByteFlag tc = ByteFlag.getTargetConstraint(graph, e);
            if (tc != null && tc.isStrong()) {
                targetPoints.set(e, graph.getTargetPointRel(e));
            }
        }
    }

    /** Edge to Collection of PortCandidate for the source ends, or null. */
    BoolDataProvider getSourceCandidates() {
        return sourceCandidates;
    }

    BoolDataProvider getTargetCandidates() {
        return targetCandidates;
    }

    static EdgeMap getSourcePoints(PortCandidateInfo info) {
        return info.sourcePoints;
    }

    static EdgeMap getTargetPoints(PortCandidateInfo info) {
        return info.targetPoints;
    }

    /**
     * True when the edge end has candidates of its own: those the node offers too are then tried
     * first.
     */
    static boolean prefersCandidates(PortCandidateInfo info, Edge edge, boolean source) {
        BoolDataProvider dp = source ? info.sourceCandidates : info.targetCandidates;
        // A missing provider, a missing entry and an empty collection all count as having no
        // candidates.
        Collection c = dp == null ? null : (Collection) dp.get(edge);
        return c != null && !c.isEmpty();
    }

    void setSourceSpec(Edge e, PortCandidate spec) {
        sourceSpecs.put(e, spec);
    }

    void setTargetSpec(Edge e, PortCandidate spec) {
        targetSpecs.put(e, spec);
    }

    PortCandidate getSourceSpec(Edge e) {
        return (PortCandidate) sourceSpecs.get(e);
    }

    PortCandidate getTargetSpec(Edge e) {
        return (PortCandidate) targetSpecs.get(e);
    }

    /** Whether the source end has a port that still waits to be anchored. */
    boolean hasSourceSpec(Edge e) {
        // An excluded edge reports no spec even though its spec is still stored.
        return sourceSpecs.containsKey(e) && !excluded.contains(e);
    }

    boolean hasTargetSpec(Edge e) {
        return targetSpecs.containsKey(e) && !excluded.contains(e);
    }

    /** Takes the edge out of anchoring; its ports are written onto its ends at once. */
    void exclude(Edge e) {
        // add returns false for an edge already excluded, so the ports are written onto its ends
        // only once.
        if (excluded.add(e)) {
            if (sourceSpecs.containsKey(e)) {
                OrthogonalEdgeRouter.applyEdgeBend(e, e.source(), getSourceSpec(e), graph, true);
            }
            if (targetSpecs.containsKey(e)) {
                OrthogonalEdgeRouter.applyEdgeBend(e, e.target(), getTargetSpec(e), graph, false);
            }
        }
    }

    /** Removes the dummy edges of e and gives it back the bends it had before anchoring. */
    void restore(Edge e, Graph g) {
        // The loop walks a copy because dummy edges are removed from the list inside it.
        for (Iterator it = new EdgeList(dummyEdges).iterator(); it.hasNext();) {
            Edge d = (Edge) it.next();
            // Every dummy edge got its pair in addAnchor, so the lookup finds one.
            if (EdgePair.getEdge((EdgePair) pairs.get(d)) == e) {
                pairs.remove(d);
                dummyEdges.remove(d);
                g.removeEdge(d);
            }
        }
        // The saved bends are removed, so a second restore leaves the edge as it is.
        EntryList bends = (EntryList) savedBends.remove(e);
        if (bends != null) {
            g.setPoints(e, bends);
        }
    }

    /** Whether e is a dummy edge that the delegate has to route. */
    boolean isMarked(Edge e) {
        return pairs.containsKey(e);
    }

    EdgePair getEdgePair(Edge e) {
        return (EdgePair) pairs.get(e);
    }

    EdgeList getDummyEdges() {
        return dummyEdges;
    }

    NodeList getDummyNodes() {
        return dummyNodes;
    }

    /** The node a replacement stands for; any other node stands for itself. */
    Node getOriginalNode(Node v) {
        Node original = (Node) originals.get(v);
        return original != null ? original : v;
    }

    /** Marks the dummy edges for the delegate router. */
    BoolDataProvider getDataProvider() {
        return new MarkedEdges(this);
    }

    /**
     * A dummy node whose box is v's box grown by a margin (at most MAX_MARGIN, and less than half
     * the way to any neighbour), created once for each node with an end still to anchor; null for
     * other nodes.
     */
    static Node getReplacement(PortCandidateInfo info, Node v, Graph g) {
        Node r = (Node) info.replacements.get(v);
        // The replacement is cached, so repeated calls return the same dummy node.
        if (r != null) {
            return r;
        }
        double margin = MAX_MARGIN;
        boolean anchored = false;
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.source() == v && info.hasSourceSpec(e) || e.target() == v && info.hasTargetSpec(e)) {
                anchored = true;
            }
            // Self-loops are skipped because v has no distance to itself.
            if (!e.isSelfLoop()) {
                margin = Math.min(margin, OrthogonalEdgeRouter.getNodeDistance(g, v, e.opposite(v)));
            }
        }
        // Nothing is cached for such a node, so later calls scan its edges again.
        if (!anchored) {
            return null;
        }
        NodeBox box = g.getNodeBox(v);
        r = g.createNode();
        // Example: a 40x20 box at (100, 50) with margin 15 gives a 70x50 replacement at (85, 35),
        // with the same centre.
        g.setSize(r, box.width + 2 * margin, box.height + 2 * margin);
        g.setLocation(r, box.x - margin, box.y - margin);
        info.replacements.put(v, r);
        info.originals.put(r, v);
        info.dummyNodes.add(r);
        return r;
    }

    /** A dummy node of size zero at the given point. */
    static Node toAnchor(PortCandidateInfo info, Graph g, Point p) {
        Node a = g.createNode();
        // Size zero makes the dummy edge end exactly at p.
        g.setSize(a, 0, 0);
        g.setLocation(a, p.x, p.y);
        info.dummyNodes.add(a);
        return a;
    }

    /**
     * Connects v's end of e to the anchor node by a dummy edge that starts at the chosen port, and
     * drops the bends of e inside the grown box vSize.
     */
    static void addAnchor(PortCandidateInfo info, Edge e, Node v, NodeBox vSize, Node anchor, Graph g) {
        // Only the first call saves bends. When both ends of e are anchored, restore then gets the
        // bends from before either call.
        if (!info.savedBends.containsKey(e)) {
            info.savedBends.put(e, g.getPointList(e));
        }
        EntryList bends = g.getPointList(e);
        for (Iterator it = g.getPointList(e).iterator(); it.hasNext();) {
            Point p = (Point) it.next();
            // Bends inside the grown box are dropped; the dummy edge now covers that stretch.
            if (vSize.contains(p)) {
                bends.remove(p);
            }
        }
        g.setPoints(e, bends);

        Edge d;
        if (v == e.source()) {
            // The dummy keeps v at the same end it has in e, so the spec is applied with the same
            // source flag.
            d = g.createEdge(v, anchor);
            // The end point is copied before the bend is applied, so the port starts from e's
            // current end.
            g.setSourcePointRel(d, g.getSourcePointRel(e));
            OrthogonalEdgeRouter.applyEdgeBend(d, v, info.getSourceSpec(e), g, true);
            info.pairs.put(d, new EdgePair(e, true));
        } else {
            d = g.createEdge(anchor, v);
            g.setTargetPointRel(d, g.getTargetPointRel(e));
            OrthogonalEdgeRouter.applyEdgeBend(d, v, info.getTargetSpec(e), g, false);
            info.pairs.put(d, new EdgePair(e, false));
        }
        info.dummyEdges.add(d);
    }

    /**
     * The side (1 north, 2 south, 4 east, 8 west) of the node border nearest to the port end of
     * the dummy edge e; atTarget tells that the port end is e's source.
     */
    static int getDirection(PortCandidateInfo info, Graph g, Edge e, boolean atTarget) {
        Node v = atTarget ? e.source() : e.target();
        Point p = atTarget ? g.getSourcePoint(e) : g.getTargetPoint(e);
        NodeBox box = g.getNodeBox(v);
        // Absolute distances also give an answer for points outside the box.
        double top = Math.abs(p.y - box.y);
        double bottom = Math.abs(box.y + box.height - p.y);
        double left = Math.abs(p.x - box.x);
        double right = Math.abs(box.x + box.width - p.x);
        double min = Math.min(Math.min(top, bottom), Math.min(left, right));
        // Ties prefer top, then bottom, then right, then left.
        return min == top ? 1 : min == bottom ? 2 : min == right ? 4 : 8;
    }

    /** Forgets all edges, nodes and ports of the run. */
    static void dispose(PortCandidateInfo info) {
        // Only this object's records are cleared; the graph itself is not changed here.
        info.sourceSpecs.clear();
        info.targetSpecs.clear();
        info.excluded.clear();
        info.pairs.clear();
        info.replacements.clear();
        info.originals.clear();
        info.savedBends.clear();
        info.dummyEdges.clear();
        info.dummyNodes.clear();
    }

    /** True for the dummy edges of a run. */
    private static class MarkedEdges extends Mapper {
        private final PortCandidateInfo info;

        MarkedEdges(PortCandidateInfo info) {
            this.info = info;
        }

        public Object get(Object key) {
            // Keys that are not edges, and unmarked edges, give FALSE, never null.
            return key instanceof Edge && info.isMarked((Edge) key) ? Boolean.TRUE : Boolean.FALSE;
        }
    }
}
