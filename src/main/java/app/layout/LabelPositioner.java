/*
 * Decides, for one end of an edge, which side of the end node its first or last route segment
 * crosses, and encodes it as a ByteFlag. The node box is grown by 2 on every side. Sides are
 * tested in the order left (min x), top (min y), bottom, right, and the first hit wins, giving
 * codes 8, 1, 2 and 4, or 0 when none is crossed. calculatePlacements does this for both ends of
 * every edge.
 */
package app.layout;

import app.geom.MathUtil;
import app.geom.Point;
import app.geom.RouteLine;
import app.geom.Segment;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;

public class LabelPositioner {
    public ByteFlag choosePlacement(Graph graph, Edge e, boolean source, boolean invert) {
        Node n = e.source();
        if(!source) n = e.target();
        double bx = graph.getX(n) - 2d;
        double by = graph.getY(n) - 2d;
        double bx2 = bx + graph.getWidth(n) + 4d;
        double by2 = by + graph.getHeight(n) + 4d;
        RouteLine line = graph.getRoute(e);
        Segment seg;
        if(source) {
            seg = line.getSegment(0);
        } else {
            // The target end uses the segment at index size() - 2 of the route.
            seg = line.getSegment(line.size() - 2);
        }
        Point sp = seg.getStart();
        Point ep = seg.getEnd();
        if(MathUtil.segmentsIntersect(bx, by, bx, by2, sp.x, sp.y, ep.x, ep.y)) {
            return ByteFlag.create((byte) 8, invert);
        } else if(MathUtil.segmentsIntersect(bx, by, bx2, by, sp.x, sp.y, ep.x, ep.y)) {
            return ByteFlag.create((byte) 1, invert);
        } else if(MathUtil.segmentsIntersect(bx2, by2, bx, by2, sp.x, sp.y, ep.x, ep.y)) {
            return ByteFlag.create((byte) 2, invert);
        } else if(MathUtil.segmentsIntersect(bx2, by2, bx2, by, sp.x, sp.y, ep.x, ep.y)) {
            return ByteFlag.create((byte) 4, invert);
        }
        return ByteFlag.create((byte) 0, invert);
    }

    public void calculatePlacements(Graph graph, EdgeMap source, EdgeMap target) {
        EdgeCursor ec = graph.getEdgeCursor();
        calculateAllPlacements(graph, ec, source, false, target, false);
    }

    /**
     * Consumes the given cursor to its end. Each edge's source-end flag goes into source and its
     * target-end flag into target; the invert flags are only passed on to ByteFlag.create.
     */
    public void calculateAllPlacements(Graph graph, EdgeCursor ec, EdgeMap source, boolean invertSource, EdgeMap target, boolean invertTarget) {
        while(ec.valid()) {
            Edge edge = ec.current();
            ByteFlag s = choosePlacement(graph, edge, true, invertSource);
            source.put(edge, s);
            s = choosePlacement(graph, edge, false, invertTarget);
            target.put(edge, s);
            ec.next();
        }
    }
}
