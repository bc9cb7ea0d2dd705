package routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the basic geometry of the route of a path, i.e. the bend points and
 * stub points that define the route relative to the associated node box.
 */
class PathRouter implements EdgePathRouting {
    private final List path;
    private final NodeBox nodeBox;
    private final RoutingContext context;
    /*
     * These are offsets that are used for multiple parallel edges.
     * This avoids overlapping edges.
     */
    double offsetA;
    double offsetB;

    public PathRouter(List path, NodeBox nodeBox, RoutingContext context) {
        this.path = path;
        this.nodeBox = nodeBox;
        this.context = context;

        if (context.isDetourEnabled()) {
            this.offsetA = 0;
            // With detours on, the right-side spread loses twice the detour margin, leaving room
            // for the bend at both ends.
            this.offsetB = Offsets.spread(path, context.getGraph(), true, context, nodeBox) - 2 * context.getDetourMargin();
        } else {
            this.offsetA = 0;
            this.offsetB = Offsets.spread(path, context.getGraph(), true, context, nodeBox);
        }
    }

    /**
     * Returns the base coordinate for the vertical/horizontal line in the
     * current source and target port position as well as the edge for information
     * about its path. This point describes the output front segment of the edge.
     * The method also separates multiple edges if needed.
     */
    public double nextPathCoordinate(Point src, Point tar, Edge edge) {
        // Port is strong, perfectly valid path
        if (context.hasStrongPort(edge.target())) {
            // With a strong port at the target the coordinate is fixed at the source y, and there
            // is no spreading.
            return src.getY();
        }

        double farApart = context.getEdgeSpacing();
        double spreadOffset = context.getSpreadOffset();
        double detourMargin = context.getDetourMargin();

        // Path calculation
        double basicOffset = Offsets.extent(path, context);
        // The line sits below the node box by the larger of the path extent and the spread offset,
        // plus the detour margin if detours are on.
        double result = nodeBox.getMaxY() + Math.max(basicOffset, spreadOffset) +
                                      (this.context.isDetourEnabled() ? detourMargin : 0);

        // No offset spread for this node
        if (!context.isSpreadEnabled(edge.target())) {
            return result;
        }

        // Adaption to multi-edge structures
        // Edge is to the right of the source
        if (tar.getX() > src.getX()) {
            // Each call changes offsetA or offsetB, so parallel edges that follow each other get
            // separate lines: rightward edges step down from offsetB and leftward ones step up
            // from offsetA by the edge spacing.
            result += offsetB;
            offsetB -= farApart;
        }

        // Edge is to the left of the source
        if (tar.getX() < src.getX()) {
            result += offsetA;
            offsetA += farApart;
        }

        return result;
    }

    /**
     * Gets the path being represented by the router.
     */
    public List getPath() {
        return path;
    }

    /**
     * Returns the node that is used to determine the free spaces around the node box
     * of this path and is used to compute additional edge points for node inclusion.
     */
    public Node getReferenceNode(Edge edge) {
        return edge.target();
    }

    /**
     * Returns the start point of the given port in the given graph.
     */
    public Point getStartPoint(Graph graph, Anchor port) {
        return graph.getSourcePoint(port.getEdge());
    }

    /**
     * Returns the end point of the given port.
     */
    public Point getEndPoint(Graph graph, Anchor port) {
        return port.getLocation();
    }

    /**
     * Returns a list that represents the bend points when
     * routing from the given x coordinate to the target coordinate along the given
     * base coordinate
     */
    public List bendPoints(double src, double tar, double baseCoordinate) {
        ArrayList result = new ArrayList();
        if (context.isDetourEnabled()) {
            double distance;
            // Adding offset so that the edge runs
            // directly into the port along as segment

            Extent extent = nodeBox.getExtent();
            // The side of the box the edge approaches from depends on the direction of travel.
            final double outside = (src < tar ? extent.getRight() : extent.getLeft());
            // The diagonal is limited to the detour margin and to the free space beside the box.
            // If that space is smaller than the path extent, distance is held at zero.
            distance = Math.max(0, Math.min(context.getDetourMargin(),
                    Math.abs(tar - outside) - Offsets.extent(path, context)));

            result.add(new Point(tar + (src < tar ? -distance : distance), baseCoordinate));
            result.add(new Point(tar, baseCoordinate + distance));
            return result;
        } else {
            result.add(new Point(tar, baseCoordinate));
            return result;
        }
    }

    /**
     * Returns the points of a route that leaves along the left or right side
     * of the node box.
     */
    public List sidePathPoints(double src, double tar, double a, Margin clearance) {
        List result = new ArrayList();

        Extent extent = this.nodeBox.getExtent();
        double top = extent.getTop();
        double left = extent.getLeft();
        double right = extent.getRight();

        if (context.getRouteStyle() == 0) {
            double orthOffset = clearance.getOffset();
            double down = context.getSpreadOffset();
            double bottom = nodeBox.getMaxY();
            // Both halves need tar < top, so this reduces to tar < top with src != tar.
            if ((src > tar && tar < top) || (src < tar && tar < top)) {
                // right side
                result.add(new Point(right - orthOffset, a));
                result.add(new Point(right - orthOffset, bottom + down));
            } else {
                // left side
                result.add(new Point(left + orthOffset, a));
                result.add(new Point(left + orthOffset, bottom + down));
            }
            result.add(new Point(tar, bottom + down));

            return result;
        }

        double orthBend = this.context.getDetourMargin();
        double off = nodeBox.getMaxY() + this.context.getSpreadOffset();
        if ((src > tar && tar < top) || (src < tar && tar < top)) {
            // right bottom
            double dist2 = right - clearance.getMargin();

            // A step plus bended bit
            result.add(new Point(dist2, a));
            result.add(new Point(dist2 - orthBend, a + orthBend));

            // Awkward cases where one cannot go the 'z' bend downwards and stops
            if (Math.abs(dist2 - orthBend - tar) > 2 * orthBend) {
                result.add(new Point(dist2 - orthBend, off));
                result.add(new Point(dist2, off + orthBend));
                result.add(new Point(tar - orthBend, off + orthBend));
            } else {
                // Use a 'u' bend instead
                result.add(new Point(dist2 - orthBend, off + 2 * orthBend - Math.abs(dist2 - orthBend - tar)));
            }
            result.add(new Point(tar, off + 2 * orthBend));

            return result;
        }

        // Left bottom
        double dist2 = left + clearance.getMargin();

        // A step plus bended bit
        result.add(new Point(dist2, a));
        result.add(new Point(dist2 + orthBend, a + orthBend));

        // Awkward cases where one cannot go the 'z' bend downwards and stops
        if (Math.abs(dist2 + orthBend - tar) > 2 * orthBend) {
            result.add(new Point(dist2 + orthBend, off));
            result.add(new Point(dist2, off + orthBend));
            result.add(new Point(tar + orthBend, off + orthBend));
        } else {
            // Use a 'u' bend instead
            result.add(new Point(dist2 + orthBend, off + 2 * orthBend - Math.abs(dist2 + orthBend - tar)));
        }
        result.add(new Point(tar, off + 2 * orthBend));

        return result;
    }

    /**
     * Returns true if the route has to take a detour along a side of the node box.
     */
    public boolean needsDetour(double src, double tar, Margin clearance) {
        double farApart = clearance.getOffset();
        double detourMargin = this.context.isDetourEnabled() ? this.context.getDetourMargin() : 0;

        Extent extent = nodeBox.getExtent();
        double right = extent.getRight();
        double left = extent.getLeft();

        // right < tar && left > tar can only hold if the box extent is inverted. Otherwise a
        // detour is needed when tar lies closer than the clearance plus the margin to the near
        // side of the box.
        return Math.abs(tar - src) > MIN_OFFSET
                && ((right < tar && left > tar)
                || Math.abs(tar - (tar > src ? right : left)) < farApart + detourMargin);
    }

    /**
     * Gets the extra stub points that traverse from the given target
     * point to the original target point.
     */
    public List stubPoints(Edge edge, double src, double tar) {
        ArrayList result = new ArrayList();

        // maximum spread of the path
        double maxOut = Offsets.maxSpread(path, true, context);
        double desiredOut = context.getEdgeInfo(edge).getLength();

        // source and target coordinates differ
        if (Math.abs(tar - src) > MIN_OFFSET) {
            double bottom = nodeBox.getMaxY();

            if (context.hasStrongPort(getReferenceNode(edge))) {
                // A strong port gets a single point straight below the box, at the larger of the
                // spread and the desired length.
                result.add(new Point(tar, bottom + Math.max(maxOut, desiredOut)));
                return result;
            }

            // Add two intermediate points, one that fans outwards and one at the desired location
            result.add(new Point(src, bottom + desiredOut));
            result.add(new Point(tar, bottom + desiredOut + maxOut));
        }

        return result;
    }
}
