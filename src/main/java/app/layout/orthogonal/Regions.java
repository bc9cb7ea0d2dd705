/*
 * Classifies points, boxes and edge ends by their side of a node box, using the codes 1, 2, 4 and
 * 8, with 15 for no single side. The geometric queries place a point, another box, a gap region or
 * a set of nodes relative to the box. The voting queries count, over an edge list, how many
 * opposite ends or port candidates point to each side and return the side with the most votes. A
 * small set of helpers flips codes and reads point pairs.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.Cursor;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PortCandidate;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * Used to spatially inspect the space surrounding a node box.
 * Sides are given as codes: 1 above, 2 below, 4 right, 8 left.
 */
class Regions {

    /** Code for an undetermined side. */
    private static final byte ALL_SIDES = 15;

    /**
     * The horizontal tests run first, so a point left or right of the box gets 8 or 4 even when it
     * is also above or below. Only a point inside the box's x range is tested against top and
     * bottom, and a point on or inside the box edges returns 15. With a box spanning 0..10 in both
     * x and y, (-1, -5) gives 8, (5, -5) gives 1 and (10, 5) gives 15.
     */
    public static byte locatePoint(final Graph graph, final Node n, final Point p) {
        final NodeBox box = graph.getNodeBox(n);
        final double l = box.getX();
        final double t = box.getY();
        final double r = l + box.getWidth();
        final double b = t + box.getHeight();
        if (p.x < l) {
            return 8;
        } else if (p.x > r) {
            return 4;
        } else if (p.y < t) {
            return 1;
        } else if (p.y > b) {
            return 2;
        } else {
            // ambiguous
            return ALL_SIDES;
        }
    }

    /**
     * Locates p relative to n, then says where n1's box lies relative to p. For p above or below
     * n, the code tests whether n1 lies wholly left or right of p, then whether it lies below or
     * above p. If none of these holds, control falls into the left/right case, which tests wholly
     * above or below p and then a far edge beyond p. If p is above n and n1 spans x 20..30 while
     * p.x is 5, the result is 4. If nothing matches, or p is inside n, the result is 15.
     */
    public static byte clipSides(final Graph graph, final Node n, final Point p, final Node n1) {
        final NodeBox box = graph.getNodeBox(n1);
        final double l = box.getX();
        final double t = box.getY();
        final double r = l + box.getWidth();
        final double b = t + box.getHeight();


        switch (locatePoint(graph, n, p)) {
            case 1:
            case 2:
                if (l < p.x && r < p.x) {
                    return 8;
                }
                if (l > p.x && r > p.x) {
                    return 4;
                }
                if (b < p.y) {
                    return 1;
                }
                if (t > p.y) {
                    return 2;
                }
                // no decision yet: falls through to the horizontal checks
            case 8:
            case 4:
                if (t < p.y && b < p.y) {
                    return 1;
                }
                if (t > p.y && b > p.y) {
                    return 2;
                }
                if (r < p.x) {
                    return 8;
                }
                if (l > p.x) {
                    return 4;
                }
                break;
            default:
                break;
        }
        return ALL_SIDES;
    }

    /**
     * Builds the gap between n and the bounds of nl on the chosen side. For 1 the gap runs from
     * the bottom of the bounds down to n's top, for 2 from n's bottom to the top of the bounds,
     * and 8 and 4 do the same along x. The cross extent covers both n and the bounds. Example: n's
     * top at 100 and bounds spanning y 0..40 give y 40 and height 60. When the bounds overlap n,
     * the size comes out negative. Other codes return the default zero-size rectangle.
     */
    public static Rectangle2D sideRegion(final Graph graph, final Node n, final NodeList nl, final byte side) {
        // the area between the node and the bounds of the given nodes
        // on the given side of the node
        final Rectangle2D nb = Disposer.boundsOf(graph, nl.nodeCursor());
        final Rectangle2D.Double r = new Rectangle2D.Double();
        switch (side) {
            case 1: {
                double x = Math.min(graph.getLeft(n), nb.getX());
                double y = nb.getY() + nb.getHeight();
                double width = Math.max(graph.getLeft(n) + graph.getWidth(n), nb.getX() + nb.getWidth()) - x;
                double height = graph.getTop(n) - y;
                r.setFrame(x, y, width, height);
                break;
            }
            case 2: {
                double x = Math.min(graph.getLeft(n), nb.getX());
                double y = graph.getTop(n) + graph.getHeight(n);
                double width = Math.max(graph.getLeft(n) + graph.getWidth(n), nb.getX() + nb.getWidth()) - x;
                double height = nb.getY() - y;
                r.setFrame(x, y, width, height);
                break;
            }
            case 8: {
                double x = nb.getX() + nb.getWidth();
                double y = Math.min(nb.getY(), graph.getTop(n));
                double width = graph.getLeft(n) - (nb.getX() + nb.getWidth());
                double height = Math.max(graph.getTop(n) + graph.getHeight(n), nb.getY() + nb.getHeight()) - y;
                r.setFrame(x, y, width, height);
                break;
            }
            case 4: {
                double x = graph.getLeft(n) + graph.getWidth(n);
                double y = Math.min(nb.getY(), graph.getTop(n));
                double width = nb.getX() - x;
                double height = Math.max(graph.getTop(n) + graph.getHeight(n), nb.getY() + nb.getHeight()) - y;
                r.setFrame(x, y, width, height);
                break;
            }
            default:
        }
        return r;
    }

    /**
     * Keeps each node of nl whose box lies wholly beyond n's box on the given side by at least the
     * given distance. Because the tests use >= and <=, touching boxes pass when the distance is 0.
     * Example for side 2: if n's bottom is at 50 and the distance is 10, nodes whose top y is 60
     * or more are kept. Other codes return an empty list.
     */
    public static NodeList nodesOnSide(final Graph graph, final Node n, final NodeList nl, final byte side, final double distance) {
        // all nodes lying at least the given distance away
        // on the given side of the node
        final NodeBox box = graph.getNodeBox(n);
        final double l = box.getX();
        final double t = box.getY();
        final double r = l + box.getWidth();
        final double b = t + box.getHeight();
        final NodeList result = new NodeList();
        for (final Cursor c = nl.nodeCursor(); c.ok(); c.next()) {
            final Node n1 = c.current();
            final NodeBox nb = graph.getNodeBox(n1);
            switch (side) {
                case 1:
                    if (t - distance >= nb.getY() + nb.getHeight()) {
                        result.add(n1);
                    }
                    break;
                case 2:
                    if (b + distance <= nb.getY()) {
                        result.add(n1);
                    }
                    break;
                case 8:
                    if (l - distance >= nb.getX() + nb.getWidth()) {
                        result.add(n1);
                    }
                    break;
                case 4:
                    if (r + distance <= nb.getX()) {
                        result.add(n1);
                    }
                    break;
                default:
            }
        }
        return result;
    }

    /**
     * Counts the far end of each edge (the source when incoming, else the target) as wholly above,
     * below, left or right of n. A box lying diagonally counts for two sides. Only a strictly
     * larger count replaces the current best, so ties go to the earlier side in the order 1, 2, 8,
     * 4, and an empty list returns 1.
     */
    public static byte dominantSide(final Graph graph, final Node n, final EdgeList edges, final boolean incoming) {
        // find the side for placing orthogonal edges at node
        // consider the location of connected nodes
        final NodeBox box = graph.getNodeBox(n);
        final double l = box.getX();
        final double t = box.getY();
        final double r = l + box.getWidth();
        final double b = t + box.getHeight();
        final double[] stats = new double[4];

        for (final EdgeCursor ec = edges.edgeCursor(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            final NodeBox nb = graph.getNodeBox(incoming ? edge.getSource() : edge.getTarget());
            if (nb.getY() + nb.getHeight() < t) {
                stats[0]++;
            }
            if (nb.getY() > b) {
                stats[1]++;
            }
            if (nb.getX() + nb.getWidth() < l) {
                stats[2]++;
            }
            if (nb.getX() > r) {
                stats[3]++;
            }
        }
        byte bestSide = 1;
        double bestValue = stats[0];
        if (stats[1] > bestValue) {
            bestSide = 2;
            bestValue = stats[1];
        }
        if (stats[2] > bestValue) {
            bestSide = 8;
            bestValue = stats[2];
        }
        if (stats[3] > bestValue) {
            bestSide = 4;
            bestValue = stats[3];
        }
        return bestSide;
    }

    /**
     * Votes as dominantSide does on the source boxes. In addition, the first edge's source port
     * candidate votes for its own sides, and each edge's target candidate votes for the opposite
     * of its sides, so a target candidate on side 2 counts toward 1. Candidates that allow all
     * four sides cast no vote. Example: one edge whose source lies wholly above n and that has no
     * candidates gives 1.5 for side 1 against 0.5 for side 2, so the result is 1.
     */
    public static byte bestSide(final Graph graph, final Node n, final EdgeList edges) {
        final NodeBox box = graph.getNodeBox(n);
        final double l = box.getX();
        final double t = box.getY();
        final double r = l + box.getWidth();
        final double b = t + box.getHeight();
        final double[] stats = new double[4];

        final PortCandidate pc2 = pickEdge(edges.firstEdge(), false, graph);
        if (pc2 != null && !hasAllSides(pc2)) {
            if (pc2.hasSide(1)) {
                stats[0]++;
            }
            if (pc2.hasSide(2)) {
                stats[1]++;
            }
            if (pc2.hasSide(8)) {
                stats[2]++;
            }
            if (pc2.hasSide(4)) {
                stats[3]++;
            }
        }

        for (final EdgeCursor ec = edges.edgeCursor(); ec.ok(); ec.next()) {
            final Edge edge = ec.current();
            final PortCandidate pc = pickEdge(edge, true, graph);
            if (pc != null && !hasAllSides(pc)) {
                if (pc.hasSide(2)) {
                    stats[0]++;
                }
                if (pc.hasSide(1)) {
                    stats[1]++;
                }
                if (pc.hasSide(4)) {
                    stats[2]++;
                }
                if (pc.hasSide(8)) {
                    stats[3]++;
                }
            }
            final NodeBox nb = graph.getNodeBox(edge.getSource());
            if (nb.getY() + nb.getHeight() < t) {
                stats[0]++;
            }
            if (nb.getY() > b) {
                stats[1]++;
            }
            if (nb.getX() + nb.getWidth() < l) {
                stats[2]++;
            }
            if (nb.getX() > r) {
                stats[3]++;
            }
        }
        // The half point only breaks ties between the two axes. The whole counts differ by at
        // least 1, so the bonus never overturns a lead.
        if (isVertical(graph, edges)) {
            stats[2] += 0.5;
            stats[3] += 0.5;
        } else {
            stats[0] += 0.5;
            stats[1] += 0.5;
        }
        byte bestSide = 1;
        double bestValue = stats[0];
        if (stats[1] > bestValue) {
            bestSide = 2;
            bestValue = stats[1];
        }
        if (stats[2] > bestValue) {
            bestSide = 8;
            bestValue = stats[2];
        }
        if (stats[3] > bestValue) {
            bestSide = 4;
            bestValue = stats[3];
        }
        return bestSide;
    }

    /**
     * Reads the candidate collection stored for the edge under the target key when incoming,
     * otherwise under the source key. It returns the first candidate not yet used, or the first
     * candidate when all are used. It returns null when there is no provider, no entry or an empty
     * collection.
     */
    private static PortCandidate pickEdge(final Edge edge, final boolean incoming, final app.graph.Graph graph) {
        final BoolDataProvider pcDp = graph.getDataProvider(incoming ? PortCandidate.TARGET_KEY : PortCandidate.SOURCE_KEY);
        if (pcDp == null || pcDp.get(edge) == null) {
            return null;
        }
        final Collection pcs = (Collection) pcDp.get(edge);
        if (pcs.isEmpty()) {
            return null;
        }
        // the first candidate that is not used, otherwise the first one
        PortCandidate result = null;
        for (final Iterator i = pcs.iterator(); i.hasNext(); ) {
            final PortCandidate pc = (PortCandidate) i.next();
            if (result == null) {
                result = pc;
            }
            if (pc.isUsed()) {
                continue;
            }
            result = pc;
            break;
        }
        return result;
    }

    private static boolean hasAllSides(final PortCandidate pc) {
        return pc.hasSide(4) && pc.hasSide(8) && pc.hasSide(1) && pc.hasSide(2);
    }

    /**
     * Compares the summed squared distances of the source centers from their mean, in y and in x.
     * The result is true only when the y spread is strictly greater, so equal spreads, such as
     * those of a single edge, count as horizontal. Example: sources centered at (0,0) and (0,10)
     * give vy 50 and vx 0, so the result is true.
     */
    static boolean isVertical(final Graph graph, final EdgeList edges) {
        // checks if the sources of the given edges are spread rather vertically
        // for use with bestSide()
        double avgx = 0;
        double avgy = 0;
        for (final EdgeCursor ec = edges.edgeCursor(); ec.ok(); ec.next()) {
            final Edge e = ec.current();
            avgx += graph.getCenterX(e.getSource());
            avgy += graph.getCenterY(e.getSource());
        }
        // average
        avgx /= edges.size();
        avgy /= edges.size();
        double vx = 0;
        double vy = 0;
        for (final EdgeCursor ec2 = edges.edgeCursor(); ec2.ok(); ec2.next()) {
            final double ax = avgx - graph.getCenterX(ec2.current().getSource());
            vx += ax * ax;
            final double ay = avgy - graph.getCenterY(ec2.current().getSource());
            vy += ay * ay;
        }
        if (vy > vx) {
            return true;
        }
        // otherwise
        return false;
    }

    /**
     * Any value other than a single side code, including 15, maps to 15.
     */
    public static byte opposite(final byte side) {
        switch (side) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 4:
                return 8;
            case 8:
                return 4;
            default:
                return ALL_SIDES;
        }
    }

    /**
     * Compares coordinates for exact floating-point equality, with no tolerance.
     */
    public static boolean sameX(final Point source, final Point target) {
        return source.x == target.x;
    }

    public static boolean sameY(final Point source, final Point target) {
        return source.y == target.y;
    }

    /**
     * Only the first two entries are read. Equal x marks a vertical pair, which is placed by its
     * first point's y against n's center: 1 if above, 2 if at or below. Otherwise the first
     * point's x gives 8 if left of the center and 4 if at or right of it.
     */
    public static byte sideOfPair(final Graph graph, final Node n, final EntryList pair) {
        // retrieve the computed points
        final Point p1 = (Point) pair.get(0);
        final Point p2 = (Point) pair.get(1);
        if (p1.x == p2.x) {
            // vertical: above or below the node's center
            if (p1.y < graph.getCenterY(n)) {
                return 1;
            }
            return 2;
        }
        // horizontal line: left or right of the node's center
        if (p1.x < graph.getCenterX(n)) {
            return 8;
        }
        return 4;
    }

}
