package app.table;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;

/** A node realizer that shows a Swing component stretched over the node's box. */
class ComponentShape extends NodeStyle {
    void calcBounds(Rectangle2D.Double r) {
        r.setRect(getX(), getY(), getWidth(), getHeight());
    }

    /** Maps a world point inside the box to a point of the component; false outside the box. */
    boolean toLocal(JComponent c, double x, double y, Point local) {
        double dx = x - getX();
        double dy = y - getY();
        // Points on the box's border count as inside.
        if (dx < 0 || dy < 0 || dx > getWidth() || dy > getHeight()) {
            return false;
        }
        // Scales box offsets to component pixels, e.g. box width 100, component width 50, dx 30
        // gives x 15.
        local.setLocation((int) (dx * c.getWidth() / getWidth()), (int) (dy * c.getHeight() / getHeight()));
        return true;
    }
}
