package app.table;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EntryList;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * The edge realizer: colour, target arrow and the edge's path as read from its graph by update().
 * Its parts come from a ConfigEntry (see ConfigRegistry).
 */
public class EdgeView {
    private final GraphTable graph;
    private final Edge edge;
    private ConfigEntry config;
    private Color color = Color.black;
    private Arrow targetArrow = Arrow.STANDARD;
    private LineType lineType = LineType.LINE_1;
    private GeneralPath path;
    /**
     * Direction of the last segment, from the point before the last to the last point. A path with
     * fewer than two points leaves it unchanged from the previous update, or 0 before any.
     */
    private double dirX;
    private double dirY;
    private double endX;
    private double endY;

    public EdgeView(GraphTable graph, Edge edge) {
        this.graph = graph;
        this.edge = edge;
    }

    public static ConfigEntry getConfig(EdgeView v) {
        return v.config;
    }

    public static void setConfig(EdgeView v, ConfigEntry entry) {
        v.config = entry;
    }

    public Color getColor() { return color; }
    public void setColor(Color c) { color = c; }
    public Color getLineColor() { return color; }
    public Arrow getTargetArrow() { return targetArrow; }
    public void setTargetArrow(Arrow a) { targetArrow = a; }
    public LineType getLineType() { return lineType; }
    public void setLineType(LineType t) { lineType = t; }

    /** The path built by the last update(), or null before the first. */
    public GeneralPath getPath() { return path; }

    /** Reads the edge's path (source point, bends, target point) from the graph again. */
    public void update() {
        // The first point starts the path and each later point adds a line to it. An empty list
        // gives an empty path and leaves the end and direction values unchanged.
        EntryList pts = graph.bendsOf(edge);
        GeneralPath p = new GeneralPath();
        Point prev = null;
        for (int i = 0; i < pts.size(); i++) {
            Point q = (Point) pts.get(i);
            if (prev == null) {
                p.moveTo((float) q.x, (float) q.y);
            } else {
                p.lineTo((float) q.x, (float) q.y);
                dirX = q.x - prev.x;
                dirY = q.y - prev.y;
            }
            endX = q.x;
            endY = q.y;
            prev = q;
        }
        path = p;
    }

    public void paint(Graphics2D g) {
        // The path is rebuilt on every paint, so the line always follows the graph's current
        // points.
        update();
        g.setColor(color);
        g.setStroke(lineType.getStroke());
        g.draw(path);
    }

    /** Paints the target arrow on top of the line. */
    public void paintOverlay(Graphics2D g) {
        // The path is built here only if none exists yet. Otherwise the end and direction come
        // from the last update, which GraphView's paint has just run.
        if (path == null) {
            update();
        }
        if (targetArrow != null) {
            g.setColor(color);
            // The arrow sits at the last point and points along the last segment.
            targetArrow.paint(g, endX, endY, dirX, dirY);
        }
    }
}
