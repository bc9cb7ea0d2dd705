package routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;

import java.util.List;

/**
 * Provides the geometry used to route the edges of a path.
 */
interface EdgePathRouting {
    /**
     * Tolerance below which two coordinates count as equal.
     */
    static final double MIN_OFFSET = 0.01;

    /**
     * Returns the base coordinate for the vertical/horizontal line in the
     * current source and target port position as well as the edge for information
     * about its path. This point describes the output front segment of the edge.
     * The method also separates multiple edges if needed.
     */
    double nextPathCoordinate(Point sp, Point tp, Edge e);

    /**
     * Gets the path being represented by the router.
     */
    List getPath();

    /**
     * Returns the node that is used to determine the free spaces around the node box
     * of this path and is used to compute additional edge points for node inclusion.
     */
    Node getReferenceNode(Edge edge);

    /**
     * Returns the start point of the given port in the given graph.
     */
    Point getStartPoint(Graph graph, Anchor e);

    /**
     * Returns the end point of the given port.
     */
    Point getEndPoint(Graph graph, Anchor e);

    /**
     * Returns a list that represents the bend points when
     * routing from the given x coordinate to the target coordinate along the given
     * base coordinate
     */
    List bendPoints(double src, double tar, double a);

    /**
     * Returns the points of a route that leaves along the left or right side
     * of the node box.
     */
    List sidePathPoints(double src, double tar, double a, Margin clearance);

    /**
     * Returns true if the route has to take a detour along a side of the node box.
     */
    boolean needsDetour(double src, double tar, Margin clearance);

    /**
     * Gets the extra stub points that traverse from the given target
     * point to the original target point.
     */
    List stubPoints(Edge edge, double st, double tt);
}
