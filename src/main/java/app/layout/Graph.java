/*
 * Adds layout geometry to the base graph through two lazily filled maps holding one live NodeBox
 * per node and one live PolylinePath per edge. The alias methods funnel into getNodeBox and
 * getBends, so writes through any alias, or through a returned box or path, change the same stored
 * state. Edge end points are stored relative to their end nodes' current centres and converted on
 * each access, while bends stay absolute, so moving a node carries its edge ends but not the
 * bends. Labels, dummy marks and group depth are read from data providers by key.
 */
package app.layout;

import app.geom.Anchor;
import app.geom.Point;
import app.geom.RouteLine;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.Node;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph with a layout: one live box per node (default (0, 0, 30, 30)) and one live path per edge,
 * whose end points are relative to the node centres and whose bends are absolute.
 */
public class Graph extends app.graph.Graph implements LayoutDataProvider {
    /** Guard flags; always false. */
    public static final boolean flag = false;
    public static final boolean stopEarly = false;
    public static final boolean legacyMode = false;
    public static final boolean cancelled = false;
    public static final boolean altFlow = false;

    /**
     * Entries are only ever added, by getNodeBox and getBends below; HashMap keys go by the node's
     * or edge's equals and hashCode.
     */
    private final Map boxes = new HashMap();
    private final Map paths = new HashMap();

    public Graph() {
    }

    // ---- node boxes

    public NodeBox getNodeBox(Node n) {
        // First request stores a 30 by 30 box at the origin, so an unplaced node reports that
        // default, never null; the same box comes back each time and callers change the layout
        // through it.
        NodeBox box = (NodeBox) boxes.get(n);
        if (box == null) {
            box = new NodeBox(0, 0, 30, 30);
            boxes.put(n, box);
        }
        return box;
    }

    /**
     * Aliases returning the same live box; the Object forms cast to Node and throw
     * ClassCastException for anything else.
     */
    public NodeBox getBox(Node n) { return getNodeBox(n); }
    public NodeBox nodeBox(Object n) { return getNodeBox((Node) n); }
    public NodeBox getNodeLayout(Object n) { return getNodeBox((Node) n); }
    public NodeBox getNodeSize(Object n) { return getNodeBox((Node) n); }
    public NodeBox getLayout(Node n) { return getNodeBox(n); }
    public NodeBox getNodeSizeOf(Node n) { return getNodeBox(n); }
    public NodeBox getBounds(Node n) { return getNodeBox(n); }
    public NodeBox bounds(Node n) { return getNodeBox(n); }
    public NodeBox boundsOf(Node n) { return getNodeBox(n); }
    public NodeBox getNodeBounds(Node n) { return getNodeBox(n); }
    public NodeBox getNodeRect(Node n) { return getNodeBox(n); }

    /**
     * x and y are the box's top-left corner, not its centre; getCenterX and getCenterY give the
     * middle.
     */
    public double getX(Node n) { return getNodeBox(n).x; }
    public double getLeft(Node n) { return getX(n); }
    public double getY(Node n) { return getNodeBox(n).y; }
    public double getTop(Node n) { return getY(n); }
    public double getWidth(Node n) { return getNodeBox(n).width; }
    public double getHeight(Node n) { return getNodeBox(n).height; }
    /**
     * Gives the height alone, not the width or area.
     */
    public double sizeOf(Node n) { return getHeight(n); }
    public double getCenterX(Node n) { return getNodeBox(n).getCenterX(); }
    public double xOf(Node n) { return getCenterX(n); }
    public double getCenterY(Node n) { return getNodeBox(n).getCenterY(); }
    public double yOf(Node n) { return getCenterY(n); }

    public Point getCenter(Node n) { return new Point(getCenterX(n), getCenterY(n)); }
    public Point center(Node n) { return getCenter(n); }
    public Point getNodeCenter(Node n) { return getCenter(n); }
    public Point pointOf(Node n) { return getCenter(n); }
    /** The source point of the edge, absolute (as getAnchor). */
    public Point pointOf(Edge e) { return getSourcePoint(e); }

    /** True if an edge joins the two nodes, in either direction. */
    public boolean isConnected(Node v, Node w) { return v.edgeTo(w) != null || w.edgeTo(v) != null; }
    public Point getLocation(Node n) { return new Point(getX(n), getY(n)); }
    public Point getNodePosition(Node n) { return getLocation(n); }
    public Point getOffsetPoint(Node n) { return getLocation(n); }
    /**
     * Packs the top-left corner into the Anchor's w and h fields; setAnchor(Node, Anchor) reads
     * them back the same way.
     */
    public Anchor getAnchor(Node n) { return new Anchor(getX(n), getY(n)); }
    public Anchor getSize(Node n) { return new Anchor(getWidth(n), getHeight(n)); }

    public void setLocation(Node n, double x, double y) { getNodeBox(n).setLocation(x, y); }
    public void setNodeLocation(Node n, double x, double y) { setLocation(n, x, y); }
    public void setPosition(Node n, double x, double y) { setLocation(n, x, y); }
    public void setNodePosition(Node n, double x, double y) { setLocation(n, x, y); }
    public void setLocation(Node n, Point p) { setLocation(n, p.x, p.y); }
    public void setAnchor(Node n, Point p) { setLocation(n, p.x, p.y); }
    public void setAnchor(Node n, Anchor a) { setLocation(n, a.w, a.h); }
    private double margin;

    /** The space kept around items, as a factor of their size. */
    public double margin() { return margin; }
    /**
     * No check on the factor; any value is stored as given.
     */
    public void setMargin(double factor) { margin = factor; }

    /** The weight of a node: its number of edges. */
    public double weightOf(Node n) { return n.degree(); }

    /** A one-dimensional anchor is the node's vertical extent: top y and height. */
    public void setAnchor(Node n, diagram.geometry.Anchor a) {
        // The node's x and width stay unchanged.
        setLocation(n, getX(n), a.position());
        setSize(n, getWidth(n), a.size());
    }
    /**
     * The end points of the node's edges follow the new centre because they are stored relative to
     * it.
     */
    public void setCenter(Node n, double x, double y) { getNodeBox(n).setCenter(x, y); }
    public void setCenter(Node n, Point p) { setCenter(n, p.x, p.y); }
    public void setSize(Node n, double w, double h) { getNodeBox(n).setSize(w, h); }
    /**
     * Only the box moves; the absolute bends of its edges stay where they are.
     */
    public void moveBy(Node n, double dx, double dy) { getNodeBox(n).moveBy(dx, dy); }

    /** Returns a detached copy of the node's box. */
    public NodeBox getNodePlacement(Node n) {
        // A new box with the four values copied, so later changes on either side do not reach the
        // other.
        NodeBox b = getNodeBox(n);
        return new NodeBox(b.x, b.y, b.width, b.height);
    }

    /** Copies the given box into the node's box. */
    public void setNodePlacement(Node n, NodeBox b) {
        // Copies values rather than storing b, so the caller may keep changing b without moving
        // the node.
        NodeBox box = getNodeBox(n);
        box.setLocation(b.x, b.y);
        box.setSize(b.width, b.height);
    }

    // ---- edge paths

    public PointSequence getBends(Edge e) {
        // First access stores a new PolylinePath, so every edge has one; the stored path itself is
        // returned and changes through it change the edge.
        PolylinePath path = (PolylinePath) paths.get(e);
        if (path == null) {
            path = new PolylinePath();
            paths.put(e, path);
        }
        return path;
    }

    public PointSequence getBendsOf(Object e) { return getBends((Edge) e); }
    public PointSequence getEdgeLayout(Object e) { return getBends((Edge) e); }
    public PointSequence getPointSequence(Edge e) { return getBends(e); }
    public PointSequence getLayoutEdge(Edge e) { return getBends(e); }
    public PointSequence getEdgeDisposer(Edge e) { return getBends(e); }
    public PointSequence getPath(Edge e) { return getBends(e); }
    public PointSequence getEdgePath(Edge e) { return getBends(e); }
    public PointSequence getPoints(Edge e) { return getBends(e); }
    public PointSequence getEdgePoints(Edge e) { return getBends(e); }
    public PointSequence pointsOf(Edge e) { return getBends(e); }

    // ---- edge ends, relative to the node centres

    public Point getSourcePointRel(Edge e) { return getBends(e).getSourcePoint(); }
    /**
     * Ports are the relative end points; setPort and setPortOffset write the source end, while
     * setPoint writes the target end.
     */
    public Point getSourcePort(Edge e) { return getSourcePointRel(e); }
    public Point getTargetPointRel(Edge e) { return getBends(e).getTargetPoint(); }
    public Point getTargetPort(Edge e) { return getTargetPointRel(e); }
    public void setSourcePointRel(Edge e, Point p) { getBends(e).setSourcePoint(p); }
    public void setSourcePort(Edge e, Point p) { setSourcePointRel(e, p); }
    public void setPort(Edge e, Point p) { setSourcePointRel(e, p); }
    public void setPortOffset(Edge e, Point p) { setSourcePointRel(e, p); }
    public void setTargetPointRel(Edge e, Point p) { getBends(e).setTargetPoint(p); }
    public void setTargetPort(Edge e, Point p) { setTargetPointRel(e, p); }
    public void setPoint(Edge e, Point p) { setTargetPointRel(e, p); }

    // ---- edge ends, absolute

    public Point getSourcePoint(Edge e) {
        // Adds the stored offset to the source node's current centre: centre (100, 50) and offset
        // (10, -15) give a new Point (110, 35).
        Point rel = getSourcePointRel(e);
        return new Point(getCenterX(e.source()) + rel.x, getCenterY(e.source()) + rel.y);
    }

    public Point sourcePoint(Edge e) { return getSourcePoint(e); }
    public Point getSourcePointAbs(Edge e) { return getSourcePoint(e); }
    public Point getAnchor(Edge e) { return getSourcePoint(e); }

    public Point getTargetPoint(Edge e) {
        Point rel = getTargetPointRel(e);
        return new Point(getCenterX(e.target()) + rel.x, getCenterY(e.target()) + rel.y);
    }

    public Point targetPoint(Edge e) { return getTargetPoint(e); }
    public Point getTargetPointAbs(Edge e) { return getTargetPoint(e); }
    public Point getEndPoint(Edge e) { return getTargetPoint(e); }
    public Point getEndpoint(Edge e) { return getTargetPoint(e); }

    public void setSourcePoint(Edge e, Point p) {
        // Stores the offset from the centre at call time: (110, 35) against centre (100, 50)
        // stores (10, -15), so place the node first.
        setSourcePointRel(e, new Point(p.x - getCenterX(e.source()), p.y - getCenterY(e.source())));
    }

    public void setSourcePointAbs(Edge e, Point p) { setSourcePoint(e, p); }

    public void setTargetPoint(Edge e, Point p) {
        setTargetPointRel(e, new Point(p.x - getCenterX(e.target()), p.y - getCenterY(e.target())));
    }

    public void setTargetPointAbs(Edge e, Point p) { setTargetPoint(e, p); }

    // ---- point lists (copies, absolute)

    /** The full path: source point, bends, target point. */
    public EntryList bendsOf(Edge e) {
        // A new list of bends + 2 entries with the absolute ends around the bends; editing it does
        // not reach the edge.
        EntryList list = getPointList(e);
        list.addFirst(getSourcePoint(e));
        list.add(getTargetPoint(e));
        return list;
    }

    /** The bends only. */
    public EntryList getPointList(Edge e) {
        PointSequence seq = getBends(e);
        // A new list on each call, holding the bends only, in stored order.
        EntryList list = new EntryList();
        for (int i = 0; i < seq.size(); i++) {
            list.add(seq.getPoint(i));
        }
        return list;
    }

    public EntryList getBendList(Edge e) { return getPointList(e); }
    public EntryList getEdgeHandle(Edge e) { return getPointList(e); }
    public EntryList getEdgeLabelData(Edge e) { return getPointList(e); }

    /** Takes a full path: the first point is the source point, the last the target point. */
    public void setBends(Edge e, List path) {
        // Needs at least two points: with none path.get(0) throws, with one subList(1, 0) throws.
        // The ends are converted against the nodes' current centres; four points store two bends.
        int n = path.size();
        setSourcePoint(e, (Point) path.get(0));
        setTargetPoint(e, (Point) path.get(n - 1));
        setPoints(e, path.subList(1, n - 1));
    }

    public void setPath(Edge e, List path) { setBends(e, path); }

    /** Takes the bends only. */
    public void setPoints(Edge e, List bends) {
        // Clearing first makes the given list the whole set of bends; the end points stay as they
        // were.
        PointSequence seq = getBends(e);
        seq.clear();
        for (int i = 0; i < bends.size(); i++) {
            seq.addPoint((Point) bends.get(i));
        }
    }

    public void setBendList(Edge e, List bends) { setPoints(e, bends); }
    public void setEntries(Edge e, List bends) { setPoints(e, bends); }
    public void addPoint(Edge e, Point p) { getBends(e).addPoint(p); }
    public void clearBends(Edge e) { getBends(e).clear(); }

    /** The absolute route: source point, bends, target point. */
    public RouteLine getRoute(Edge e) {
        return new RouteLine(bendsOf(e));
    }

    public RouteLine getRouteLine(Edge e) { return getRoute(e); }
    public RouteLine lineOf(Edge e) { return getRoute(e); }

    // ---- labels

    public EdgeLabelLayout[] labelsOf(Edge e) {
        // No provider or no value yields an empty array rather than null; a value that is not an
        // EdgeLabelLayout[] throws ClassCastException.
        BoolDataProvider dp = getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
        Object labels = dp == null ? null : dp.get(e);
        return labels == null ? new EdgeLabelLayout[0] : (EdgeLabelLayout[]) labels;
    }

    public EdgeLabelLayout[] getEdgeLabels(Object e) { return labelsOf((Edge) e); }
    public EdgeLabelLayout[] getEdgeLabelLayouts(Object e) { return labelsOf((Edge) e); }

    public LabelSource[] getNodeLabels(Node n) {
        // Same lookup under the node label key, with an empty array as the fallback.
        BoolDataProvider dp = getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY);
        Object labels = dp == null ? null : dp.get(n);
        return labels == null ? new LabelSource[0] : (LabelSource[]) labels;
    }

    public LabelSource[] getLabels(Node n) { return getNodeLabels(n); }
    public LabelSource[] getNodeLabelLayouts(Object n) { return getNodeLabels((Node) n); }

    /** Returns the edge that owns the given label, or null. */
    public Edge edgeOf(EdgeLabelLayout label) {
        // Linear scan by identity over every edge's labels, so an equal but distinct label object
        // is not found.
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            EdgeLabelLayout[] labels = labelsOf(ec.edge());
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] == label) {
                    return ec.edge();
                }
            }
        }
        return null;
    }

    // ---- whole graph

    /** The union of the node boxes and the edge points. */
    public Rectangle getBounds() {
        // r stays null until the first box or point, so an empty graph returns (0, 0, -1, -1)
        // instead of a rectangle that includes the origin.
        Rectangle2D r = null;
        Node[] nodes = getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            NodeBox b = getNodeBox(nodes[i]);
            r = add(r, b.x, b.y, b.width, b.height);
        }
        Edge[] edges = getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            // The full path, so the absolute end points count as well as the bends.
            EntryList path = bendsOf(edges[i]);
            for (int j = 0; j < path.size(); j++) {
                Point p = (Point) path.get(j);
                r = add(r, p.x, p.y, 0, 0);
            }
        }
        // getBounds rounds outward to whole numbers: a union from x 0.5 to 10.2 becomes x 0, width
        // 11.
        return r == null ? new Rectangle(0, 0, -1, -1) : r.getBounds();
    }

    private static Rectangle2D add(Rectangle2D r, double x, double y, double w, double h) {
        if (r == null) {
            return new Rectangle2D.Double(x, y, w, h);
        }
        r.add(new Rectangle2D.Double(x, y, w, h));
        return r;
    }

    public Rectangle getBoundingBox() { return getBounds(); }

    // ---- node keys

    /** The key of a node for stable orders: its index. */
    public int nodeKey(Node n) { return n.index(); }

    /** How many group nodes enclose the node (GroupingKeys node and parent ids); 0 without grouping. */
    public int nodeDepth(Node n) {
        // Without either provider the node counts as top level.
        BoolDataProvider ids = getDataProvider(app.layout.grouping.GroupingKeys.nodeIdKey);
        BoolDataProvider parents = getDataProvider(app.layout.grouping.GroupingKeys.parentNodeIdKey);
        if (ids == null || parents == null) {
            return 0;
        }
        Map byId = new HashMap();
        Node[] all = getNodeArray();
        for (int i = 0; i < all.length; i++) {
            // If two nodes share an id, the later one in the array wins.
            byId.put(ids.get(all[i]), all[i]);
        }
        int depth = 0;
        // Follows parent ids upward, stopping at a null or unknown id: n's parent id names g1,
        // g1's names g0, g0's is null, so the depth is 2. The depth < all.length bound ends a
        // cycle of ids, which then returns the node count.
        for (Object p = parents.get(n); p != null && byId.containsKey(p) && depth < all.length; depth++) {
            p = parents.get(byId.get(p));
        }
        return depth;
    }

    /**
     * Kept apart from the boxes and filled only by the setters, so a node without an entry reads
     * 0.
     */
    private final Map weights = new HashMap();
    private final Map offsets = new HashMap();

    /** The node's weight; 0 unless set. */
    public double getWeight(Node n) { Object w = weights.get(n); return w == null ? 0 : ((Double) w).doubleValue(); }
    public void setWeight(Node n, double w) { weights.put(n, new Double(w)); }
    /** The node's offset; 0 unless set. */
    public double getOffset(Node n) { Object o = offsets.get(n); return o == null ? 0 : ((Double) o).doubleValue(); }
    public void setOffset(Node n, double o) { offsets.put(n, new Double(o)); }

    /** The rank of a node in the current layout: the x of its centre, so ranks order a row from left to right. */
    public double getNodeRank(Node n) { return getCenterX(n); }

    /** Edge data provider key: true for the dummy edges the layered layout inserted. */
    public static final Object DUMMY_EDGE_KEY = "Graph.DUMMY_EDGE_KEY";

    /** True if the edge is marked as dummy under {@link #DUMMY_EDGE_KEY}. */
    public boolean isDummyEdge(app.graph.Edge e) {
        // A missing provider means no edge is a dummy.
        app.graph.BoolDataProvider dp = getDataProvider(DUMMY_EDGE_KEY);
        return dp != null && dp.getBool(e);
    }
}
