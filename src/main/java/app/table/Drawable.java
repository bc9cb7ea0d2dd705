package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Something a GraphView paints on top of its graph. */
public interface Drawable {
    void paint(Graphics2D g);

    /**
     * The area that paint() covers.
     */
    Rectangle getBounds();
}
