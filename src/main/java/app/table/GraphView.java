package app.table;

import app.graph.Edge;
import app.graph.Node;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/**
 * The Swing canvas of an editor graph: a zoom, a view point (the world point at the upper left
 * corner), the graph's realizers and a layer of drawables painted on top.
 */
public class GraphView extends JComponent {
    private final GraphTable graph;
    private final List drawables = new ArrayList();
    private double zoom = 1;
    private double viewX;
    private double viewY;

    public GraphView(GraphTable graph) {
        this.graph = graph;
        // The view registers itself so that updateViews and getCurrentView reach it.
        graph.addView(this);
    }

    public GraphTable getGraph() {
        return graph;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        // Unlike setViewPoint, this does not repaint. Zoom must not be 0, or toWorldX and toWorldY
        // divide by zero.
        this.zoom = zoom;
    }

    public Point2D getViewPoint() {
        return new Point2D.Double(viewX, viewY);
    }

    public void setViewPoint(double x, double y) {
        viewX = x;
        viewY = y;
        repaint();
    }

    /** Reads every edge's path from the graph again, for the next paint. */
    public void update() {
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            graph.realizerOf(edges[i]).update();
        }
    }

    public void updateView() {
        repaint();
    }

    public double toWorldX(int x) {
        // For example, viewX=100, zoom=2 and x=50 give 100 + 25 = 125.
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    public void add(Drawable d) {
        drawables.add(d);
        repaint();
    }

    public void remove(Drawable d) {
        drawables.remove(d);
        repaint();
    }

    /** Sends a copy of the event, with the given type and position, to the component c. */
    public void dispatchMouseEvent(Component c, MouseEvent e, int x, int y, int type) {
        // The copy keeps the time, modifiers, click count, popup flag and button. Only the source,
        // type and position change.
        c.dispatchEvent(new MouseEvent(c, type, e.getWhen(), e.getModifiers(), x, y,
                e.getClickCount(), e.isPopupTrigger(), e.getButton()));
    }

    protected void paintComponent(Graphics g) {
        // The graphics object is a copy, so the zoom and translation do not leak to the caller; it
        // is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(zoom, zoom);
        // Because the translate comes after the scale, it works in world units. A device point is
        // (world - view) * zoom, the inverse of toWorldX and toWorldY.
        g2.translate(-viewX, -viewY);
        Edge[] edges = graph.getEdgeArray();
        // Edges are painted first, then nodes over them, then drawables over everything.
        for (int i = 0; i < edges.length; i++) {
            graph.realizerOf(edges[i]).paint(g2);
            graph.realizerOf(edges[i]).paintOverlay(g2);
        }
        Node[] nodes = graph.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            graph.realizerOf(nodes[i]).paint(g2);
        }
        for (int i = 0; i < drawables.size(); i++) {
            ((Drawable) drawables.get(i)).paint(g2);
        }
        g2.dispose();
    }
}
