/*
 * Holds a graph's nodes and edges and draws it by walking the edges and handing each one's
 * graphics to that edge's realizer, for both the main pass and the overlay pass. Bounds and hit
 * tests are delegated to the inherited graph table.
 */
package app.table;

import app.graph.EdgeCursor;
import app.graph.Node;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

final class DefaultNodeRealizer extends GraphTable implements Drawable {
    /**
     * New edge and node realizer factories are installed here, so each instance starts with its
     * own pair rather than sharing one.
     */
    DefaultNodeRealizer() {
        this.setEdgeRealizerFactory(new EdgeRealizerFactory());
        this.setNodeRealizerFactory(new NodeRealizerFactory());
    }

    public void paint(Graphics2D g) {
        boolean breakLoops = RuntimeFlags.breakLoops;
        EdgeCursor ec = this.edges();

        while (ec.ok()) {
            this.realizerOf(ec.current()).paint(g);
            ec.next();
            if (breakLoops) {
                break;
            }
        }

    }

    public void paintOverlay(Graphics2D g) {
        boolean breakLoops = RuntimeFlags.breakLoops;
        EdgeCursor ec = this.edges();

        while (ec.ok()) {
            this.realizerOf(ec.current()).paintOverlay(g);
            ec.next();
            if (breakLoops) {
                break;
            }
        }

    }

    public Rectangle getBounds() {
        return this.calcBounds();
    }

    /**
     * Splits the point into its x and y coordinates and uses the coordinate overload.
     */
    Node locate(Point2D p) {
        return this.locate(p.getX(), p.getY());
    }
}
