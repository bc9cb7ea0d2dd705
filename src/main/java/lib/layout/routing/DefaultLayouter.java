package lib.layout.routing;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import app.layout.PointSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes edges orthogonally between their current end points: an end on the border of its node
 * leaves that border at a right angle and the route goes around the node to the other end. Only
 * the edges marked true under LAYOUT_KEY are routed, or all edges when there is no such provider.
 */
public class DefaultLayouter implements LayoutContext {
    /** Edge DataProvider key: which edges to route. */
    public static final Object LAYOUT_KEY = "DefaultLayouter.LAYOUT_KEY";

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        BoolDataProvider marked = graph.getDataProvider(LAYOUT_KEY);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (marked != null && !marked.getBool(e)) {
                continue;
            }
            Point s = graph.getSourcePoint(e);
            Point t = graph.getTargetPoint(e);
            int sourceSide = sideOf(graph, e.source(), graph.getSourcePointRel(e));
            int targetSide = sideOf(graph, e.target(), graph.getTargetPointRel(e));
            List bends = new ArrayList();
            if (sourceSide != 0) {
                // with both ends on borders, each end is routed to the midpoint, so both ends meet
                // their borders at a right angle
                Point a = targetSide != 0 ? new Point((s.x + t.x) / 2, (s.y + t.y) / 2) : t;
                bends = route(s, sourceSide, graph.getNodeBox(e.source()), a);
                if (targetSide != 0) {
                    List back = route(t, targetSide, graph.getNodeBox(e.target()), a);
                    Point prev = bends.isEmpty() ? s : (Point) bends.get(bends.size() - 1);
                    Point next = back.isEmpty() ? t : (Point) back.get(back.size() - 1);
                    if (!(prev.x == a.x && next.x == a.x || prev.y == a.y && next.y == a.y)) {
                        bends.add(a);
                    }
                    for (int i = back.size() - 1; i >= 0; i--) {
                        bends.add(back.get(i));
                    }
                }
            } else if (targetSide != 0) {
                List back = route(t, targetSide, graph.getNodeBox(e.target()), s);
                for (int i = back.size() - 1; i >= 0; i--) {
                    bends.add(back.get(i));
                }
            } else if (s.x != t.x && s.y != t.y) {
                bends.add(new Point(s.x, t.y));
            }
            PointSequence path = graph.getBends(e);
            path.clear();
            for (int i = 0; i < bends.size(); i++) {
                path.addPoint((Point) bends.get(i));
            }
        }
    }

    /**
     * The bends from port p on the given side of box to point a: straight out of the side and then
     * across when a lies in front of the side; otherwise out by a's distance from the box, across
     * (around the box when a lies behind it), and back to a.
     */
    private static List route(Point p, int side, NodeBox box, Point a) {
        double nx = side == 4 ? 1 : side == 8 ? -1 : 0;
        double ny = side == 2 ? 1 : side == 1 ? -1 : 0;
        List bends = new ArrayList();
        boolean inFront = nx != 0 ? (a.x - p.x) * nx > 0 : (a.y - p.y) * ny > 0;
        if (inFront) {
            Point corner = nx != 0 ? new Point(a.x, p.y) : new Point(p.x, a.y);
            if (!corner.equals(a)) {
                bends.add(corner);
            }
        } else {
            double gapX = Math.max(0, Math.max(box.x - a.x, a.x - (box.x + box.width)));
            double gapY = Math.max(0, Math.max(box.y - a.y, a.y - (box.y + box.height)));
            double stub = Math.max(gapX, gapY);
            Point out = new Point(p.x + nx * stub, p.y + ny * stub);
            bends.add(out);
            if (nx != 0 ? gapY == 0 && gapX > 0 : gapX == 0 && gapY > 0) {
                double lo = nx != 0 ? box.y : box.x;
                double hi = lo + (nx != 0 ? box.height : box.width);
                double along = nx != 0 ? a.y : a.x;
                double c = along - lo < hi - along ? lo - stub : hi + stub;
                bends.add(nx != 0 ? new Point(out.x, c) : new Point(c, out.y));
                bends.add(nx != 0 ? new Point(a.x, c) : new Point(c, a.y));
            } else {
                bends.add(nx != 0 ? new Point(out.x, a.y) : new Point(a.x, out.y));
            }
        }
        return bends;
    }

    /** The side (1 top, 2 bottom, 4 right, 8 left) whose border holds the relative point, or 0. */
    private static int sideOf(Graph graph, Node v, Point rel) {
        NodeBox box = graph.getNodeBox(v);
        if (box.height > 0 && Math.abs(rel.y + box.height * 0.5) < 1e-6) {
            return 1;
        } else if (box.height > 0 && Math.abs(rel.y - box.height * 0.5) < 1e-6) {
            return 2;
        } else if (box.width > 0 && Math.abs(rel.x - box.width * 0.5) < 1e-6) {
            return 4;
        } else if (box.width > 0 && Math.abs(rel.x + box.width * 0.5) < 1e-6) {
            return 8;
        }
        return 0;
    }
}
