/*
 * Works out where edges leaving a node box through its top run: the y of the horizontal channel
 * above the box, its bend and stub points, and detours around the box's left or right side.
 * offsetB starts at the room spread() gives right-running anchors, less twice the detour margin
 * when detours are on. It shrinks by one edge spacing per right-running edge, while offsetA starts
 * at zero and grows per left-running edge. Successive nextPathCoordinate calls therefore get
 * different channel heights, which depend on the order of the calls.
 */
package routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of the channel above a node box: PathRouter mirrored at the box's top side.
 */
class NorthPorts implements EdgePathRouting {
    private final List path;
    private final NodeBox nodeBox;
    private final RoutingContext context;
    private double offsetA;
    private double offsetB;

    NorthPorts(List path, NodeBox nodeBox, RoutingContext context) {
        this.path = path;
        this.nodeBox = nodeBox;
        this.context = context;
        offsetB = Offsets.spread(path, context.getGraph(), true, context, nodeBox)
                - (context.isDetourEnabled() ? 2 * context.getDetourMargin() : 0);
    }

    public double nextPathCoordinate(Point src, Point tar, Edge edge) {
        // With a strong port on the source, the channel lies at the target's own y.
        if (context.hasStrongPort(edge.source())) {
            return tar.getY();
        }
        // Example: minY 100, label room 8, spread offset 10 and detour margin 5 give 100 - 10 - 5
        // = 85.
        double result = nodeBox.getMinY() - Math.max(Offsets.extent(path, context), context.getSpreadOffset())
                - (context.isDetourEnabled() ? context.getDetourMargin() : 0);
        if (!context.isSpreadEnabled(edge.source())) {
            return result;
        }
        // Example: with offsetB 10 and spacing 5, the first right-running edge gets 75 and the
        // next 80. An edge with equal x gets no extra offset.
        if (tar.getX() > src.getX()) {
            result -= offsetB;
            offsetB -= context.getEdgeSpacing();
        } else if (tar.getX() < src.getX()) {
            result -= offsetA;
            offsetA += context.getEdgeSpacing();
        }
        return result;
    }

    public List getPath() {
        return path;
    }

    public Node getReferenceNode(Edge edge) {
        return edge.source();
    }

    public Point getStartPoint(Graph graph, Anchor anchor) {
        return anchor.getLocation();
    }

    public Point getEndPoint(Graph graph, Anchor anchor) {
        return graph.getTargetPoint(anchor.getEdge());
    }

    /**
     * A single bend above the source x at channel height a.
     */
    public List bendPoints(double src, double tar, double a) {
        List result = new ArrayList();
        result.add(new Point(src, a));
        return result;
    }

    public List sidePathPoints(double src, double tar, double a, Margin margin) {
        List result = new ArrayList();
        Extent extent = nodeBox.getExtent();
        // The detour runs past the right side when the target lies to the right, else past the
        // left side, at the margin's offset from it.
        double x = tar > src ? extent.getRight() + margin.getOffset() : extent.getLeft() - margin.getOffset();
        double up = nodeBox.getMinY() - context.getSpreadOffset();
        result.add(new Point(src, up));
        result.add(new Point(x, up));
        result.add(new Point(x, a));
        return result;
    }

    public boolean needsDetour(double src, double tar, Margin margin) {
        double detour = context.isDetourEnabled() ? context.getDetourMargin() : 0;
        Extent extent = nodeBox.getExtent();
        // A detour is needed when the ends differ by more than MIN_OFFSET and the source is within
        // offset plus detour margin of the box side facing the target.
        return Math.abs(tar - src) > MIN_OFFSET
                && Math.abs(src - (src > tar ? extent.getLeft() : extent.getRight())) < margin.getOffset() + detour;
    }

    public List stubPoints(Edge edge, double src, double tar) {
        List result = new ArrayList();
        // Ends closer than MIN_OFFSET in x get no stub points. Otherwise the source stub also
        // rises by the spread of all anchors.
        if (Math.abs(tar - src) > MIN_OFFSET) {
            double top = nodeBox.getMinY();
            double out = context.getEdgeInfo(edge).getLength();
            result.add(new Point(src, top - out - Offsets.maxSpread(path, true, context)));
            result.add(new Point(tar, top - out));
        }
        return result;
    }
}
