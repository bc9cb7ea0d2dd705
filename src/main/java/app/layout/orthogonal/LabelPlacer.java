package app.layout.orthogonal;

import app.geom.LabelBox;
import app.geom.Point;
import app.geom.RouteLine;
import app.geom.Segment;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelCandidate;
import app.layout.LabelSource;
import app.layout.LayoutContext;
import app.layout.NodeBox;
import app.layout.NodeLabelModel;
import app.layout.PointSequence;
import app.layout.RoutingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Places edge and node labels one after the other, each on the candidate of its model with the
 * lowest cost: the area it shares with node boxes and with labels already placed, the length of
 * edge segments running through it (both much lighter again for the box grown by the spacing),
 * and a small pull towards the label's current place. Labels that are not placed keep their place
 * and count as obstacles.
 * <p>
 * The labels placed are those of the edges and nodes that the provider registered under the owner
 * key marks true; with no owner or no such provider, all labels are placed. Edge label candidates
 * come from the model's corridor. Node label models give no candidates, so boxes at the node centre
 * and at the eight places around the node (spacing apart) are turned into model parameters and
 * back. A node's own box is no obstacle for its labels.
 */
public class LabelPlacer implements LayoutContext {
    /**
     * A unit of area inside the box costs 1000 and inside the grown box only 1; one unit of
     * overlap outweighs 100000 units of distance from the preferred place.
     */
    private static final double OVERLAP_WEIGHT = 1000;
    /**
     * Segment length inside the box costs 10 per unit and inside the grown box 1.
     */
    private static final double SEGMENT_WEIGHT = 10;
    private static final double PREFERENCE_WEIGHT = 0.01;

    /** Only kept: nothing in the code says what the mode values mean. */
    private byte mode;
    private double spacing;
    private Object owner;
    private boolean placeNodeLabels = true;
    private boolean placeEdgeLabels = true;

    public LabelPlacer() {
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    /** The key of the provider that marks the edges and nodes whose labels are placed. */
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** The key of the provider that marks the elements whose labels are placed (= setOwner). */
    public void setSelectionKey(Object key) {
        setOwner(key);
    }

    /** Off: node labels stay where they are. */
    public void setPlaceNodeLabels(boolean place) {
        this.placeNodeLabels = place;
    }

    /** Off: edge labels stay where they are. */
    public void setPlaceEdgeLabels(boolean place) {
        this.placeEdgeLabels = place;
    }

    public boolean canLayout(Graph graph) {
        return true;
    }

    public void doLayout(Graph graph) {
        // No owner key gives a null selection, and isSelected then accepts every element.
        BoolDataProvider selection = owner != null ? graph.getDataProvider(owner) : null;
        Node[] nodes = graph.getNodeArray();
        Edge[] edges = graph.getEdgeArray();
        // Built once, since labels never move nodes.
        LabelBox[] nodeBoxes = new LabelBox[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            nodeBoxes[i] = new LabelBox(graph.getNodeBox(nodes[i]));
        }
        // Built once, since label placement never changes routes.
        List segments = new ArrayList();
        for (int i = 0; i < edges.length; i++) {
            RouteLine route = graph.getRoute(edges[i]);
            for (int j = 0; j < route.segmentCount(); j++) {
                segments.add(route.getSegment(j));
            }
        }

        // the labels that stay where they are
        List labels = new ArrayList();
        // Seeded with every label this run will not place. Placed labels are appended as they are
        // fixed, so each avoids those placed before it and edge labels take precedence over node
        // labels.
        for (int i = 0; i < edges.length; i++) {
            EdgeLabelLayout[] edgeLabels = graph.labelsOf(edges[i]);
            for (int j = 0; j < edgeLabels.length; j++) {
                // Mirrors the skip tests below: a label is either an obstacle from the start or
                // added once placed, never both or neither. Labels without a model always stay.
                if (!(placeEdgeLabels && isSelected(selection, edges[i])) || edgeLabels[j].getModel() == null) {
                    labels.add(edgeLabels[j].getBox());
                }
            }
        }
        for (int i = 0; i < nodes.length; i++) {
            LabelSource[] nodeLabels = graph.getNodeLabels(nodes[i]);
            for (int j = 0; j < nodeLabels.length; j++) {
                if (!(placeNodeLabels && isSelected(selection, nodes[i])) || nodeLabels[j].getModel() == null) {
                    labels.add(nodeLabels[j].getBox());
                }
            }
        }

        for (int i = 0; i < edges.length; i++) {
            if (!(placeEdgeLabels && isSelected(selection, edges[i]))) {
                continue;
            }
            Edge e = edges[i];
            EdgeLabelLayout[] edgeLabels = graph.labelsOf(e);
            for (int j = 0; j < edgeLabels.length; j++) {
                EdgeLabelLayout label = edgeLabels[j];
                RoutingProvider model = label.getModel();
                if (model == null) {
                    continue;
                }
                PointSequence path = graph.getBends(e);
                EntryList candidates = model.createCorridor(label, path, graph.getNodeBox(e.source()),
                    graph.getNodeBox(e.target()));
                LabelCandidate best = null;
                double bestCost = Double.MAX_VALUE;
                for (int k = 0; k < candidates.size(); k++) {
                    LabelCandidate candidate = (LabelCandidate) candidates.get(k);
                    // The preferred place is where the label stood before; own is null, so the
                    // edge's end nodes count as obstacles too.
                    double cost = cost(candidate.box(), label.getBox().getCenter(), null, nodes, nodeBoxes,
                        labels, segments);
                    if (cost < bestCost) {
                        bestCost = cost;
                        best = candidate;
                    }
                }
                // With an empty corridor the label keeps its place but still becomes an obstacle.
                if (best != null) {
                    label.setRouteData(best.getParameter());
                    label.setLocation(best.box());
                }
                labels.add(label.getBox());
            }
        }

        for (int i = 0; i < nodes.length; i++) {
            if (!(placeNodeLabels && isSelected(selection, nodes[i]))) {
                continue;
            }
            NodeBox node = graph.getNodeBox(nodes[i]);
            LabelSource[] nodeLabels = graph.getNodeLabels(nodes[i]);
            for (int j = 0; j < nodeLabels.length; j++) {
                LabelSource label = nodeLabels[j];
                NodeLabelModel model = label.getModel();
                if (model == null) {
                    continue;
                }
                LabelBox current = label.getBox();
                // Keeps the label spacing clear of the node: node width 40, spacing 10 and label
                // width 20 put the centre 20 + 10 + 10 = 40 to the side.
                double reachX = node.width / 2 + spacing + current.getBounds().width / 2;
                double reachY = node.height / 2 + spacing + current.getBounds().height / 2;
                LabelBox bestBox = null;
                Object bestParam = null;
                double bestCost = Double.MAX_VALUE;
                // Nine centres; dx = dy = 0 is the node centre.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        LabelBox box = current.copy();
                        box.setCenter(new Point(node.getCenterX() + dx * reachX, node.getCenterY() + dy * reachY));
                        // A round trip through the model, so the box scored is one the model can
                        // represent, which may lie off the requested centre.
                        Object param = model.createData(box, node);
                        box = model.createPosition(box, node, param);
                        double cost = cost(box, current.getCenter(), nodes[i], nodes, nodeBoxes, labels, segments);
                        // Strict less keeps the first of equal costs, starting at dx = dy = -1.
                        if (cost < bestCost) {
                            bestCost = cost;
                            bestBox = box;
                            bestParam = param;
                        }
                    }
                }
                label.setData(bestParam);
                label.setLocation(bestBox);
                labels.add(bestBox);
            }
        }
    }

    private static boolean isSelected(BoolDataProvider selection, Object element) {
        return selection == null || selection.getBool(element);
    }

    /** The cost of a candidate box; the labels of own (may be null) may overlap its box. */
    private double cost(LabelBox box, Point preferred, Node own, Node[] nodes, LabelBox[] nodeBoxes,
            List labels, List segments) {
        LabelBox grown = grow(box, spacing);
        double cost = 0;
        for (int i = 0; i < nodes.length; i++) {
            // Skipping own lets node labels sit on their node; edge labels pass null, so no node
            // is skipped.
            if (nodes[i] != own) {
                // The grown box contains the box, so full overlap costs 1001 per unit area.
                cost += OVERLAP_WEIGHT * overlapArea(box, nodeBoxes[i]) + overlapArea(grown, nodeBoxes[i]);
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            LabelBox other = (LabelBox) labels.get(i);
            cost += OVERLAP_WEIGHT * overlapArea(box, other) + overlapArea(grown, other);
        }
        for (int i = 0; i < segments.size(); i++) {
            Segment s = (Segment) segments.get(i);
            cost += SEGMENT_WEIGHT * lengthInside(box, s) + lengthInside(grown, s);
        }
        return cost + PREFERENCE_WEIGHT * Point.distance(box.getCenter(), preferred);
    }

    /** The box grown by d on every side. */
    private static LabelBox grow(LabelBox b, double d) {
        // back along the width direction (-upY, upX) and against the up vector
        Point anchor = b.position();
        // The shift is d only when (dx, dy) has length 1.
        return new LabelBox(anchor.x + d * b.dy() - d * b.dx(), anchor.y - d * b.dx() - d * b.dy(),
            b.width() + 2 * d, b.height() + 2 * d, b.dx(), b.dy());
    }

    /** The area the two boxes share: the first box clipped by each side of the second. */
    public static double overlapArea(LabelBox a, LabelBox b) {
        // Disjoint boxes skip the clipping.
        if (!LabelBox.overlaps(a, b, 0)) {
            return 0;
        }
        Point[] clip = LabelBox.corners(b);
        // Fixes the winding, so inside means sc >= 0 whatever order the corners of b come in.
        double orientation = signedArea(clip) >= 0 ? 1 : -1;
        Point[] poly = LabelBox.corners(a);
        // Sutherland-Hodgman: a is clipped by each side of b in turn; an emptied polygon ends the
        // loop.
        for (int i = 0; i < clip.length && poly.length > 0; i++) {
            Point p = clip[i];
            Point q = clip[(i + 1) % clip.length];
            List kept = new ArrayList();
            for (int j = 0; j < poly.length; j++) {
                Point c = poly[j];
                Point d = poly[(j + 1) % poly.length];
                double sc = orientation * cross(p, q, c);
                double sd = orientation * cross(p, q, d);
                // Points on the clip line count as inside.
                if (sc >= 0) {
                    kept.add(c);
                }
                if ((sc >= 0) != (sd >= 0)) {
                    // sc and sd differ in sign here, so sc - sd is never 0 and t lies in 0..1.
                    double t = sc / (sc - sd);
                    kept.add(new Point(c.x + t * (d.x - c.x), c.y + t * (d.y - c.y)));
                }
            }
            poly = (Point[]) kept.toArray(new Point[kept.size()]);
        }
        // The clipped polygon keeps a's winding, which may be either, hence abs.
        return Math.abs(signedArea(poly));
    }

    /** Which side of the line p-q the point r lies on, times the length of p-q. */
    private static double cross(Point p, Point q, Point r) {
        return (q.x - p.x) * (r.y - p.y) - (q.y - p.y) * (r.x - p.x);
    }

    private static double signedArea(Point[] poly) {
        double area = 0;
        for (int i = 0; i < poly.length; i++) {
            Point p = poly[i];
            Point q = poly[(i + 1) % poly.length];
            // Shoelace formula.
            area += p.x * q.y - q.x * p.y;
        }
        return area / 2;
    }

    /** The length of the part of the segment that lies inside the box. */
    public static double lengthInside(LabelBox b, Segment s) {
        // box frame: u along the width direction (-upY, upX), v along the up vector; the box is [0,w] x [0,h]
        Point anchor = b.position();
        // u and v are distances only when (dx, dy) has length 1.
        double u0 = (s.start().x - anchor.x) * -b.dy() + (s.start().y - anchor.y) * b.dx();
        double v0 = (s.start().x - anchor.x) * b.dx() + (s.start().y - anchor.y) * b.dy();
        double du = (s.end().x - s.start().x) * -b.dy() + (s.end().y - s.start().y) * b.dx();
        double dv = (s.end().x - s.start().x) * b.dx() + (s.end().y - s.start().y) * b.dy();
        // Liang-Barsky: one p, q pair per side; the part inside runs from t0 to t1 of the segment.
        double[] p = {-du, du, -dv, dv};
        double[] q = {u0, b.width() - u0, v0, b.height() - v0};
        double t0 = 0;
        double t1 = 1;
        for (int i = 0; i < 4; i++) {
            // Parallel to this side: outside if beyond it, else the side sets no limit.
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return 0;
                }
            } else if (p[i] < 0) {
                // Entering a side raises t0; leaving lowers t1.
                t0 = Math.max(t0, q[i] / p[i]);
            } else {
                t1 = Math.min(t1, q[i] / p[i]);
            }
        }
        // t0 0.25, t1 0.75 and length 40 give 20; a zero-length segment gives 0.
        return t1 > t0 ? (t1 - t0) * s.getLength() : 0;
    }
}
