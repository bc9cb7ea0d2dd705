package app.table;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** An arrow head of a given length and half width; its tip is drawn at the given point. */
public class Arrow {
    public static final Arrow STANDARD = new Arrow(10, 4);

    private final double length;
    private final double halfWidth;

    public Arrow(double length, double halfWidth) {
        this.length = length;
        this.halfWidth = halfWidth;
    }

    /** Fills the head with its tip at (x, y), pointing along (dirX, dirY). */
    public void paint(Graphics2D g, double x, double y, double dirX, double dirY) {
        double d = Math.sqrt(dirX * dirX + dirY * dirY);
        // A zero direction has no heading, so nothing is drawn.
        if (d == 0) {
            return;
        }
        double ux = dirX / d;
        double uy = dirY / d;
        // (bx, by) is the middle of the base, length behind the tip. The base corners lie
        // halfWidth to either side along (-uy, ux), e.g. tip (0,0), direction (1,0), STANDARD:
        // (-10,4) and (-10,-4).
        double bx = x - ux * length;
        double by = y - uy * length;
        GeneralPath p = new GeneralPath();
        p.moveTo((float) x, (float) y);
        p.lineTo((float) (bx - uy * halfWidth), (float) (by + ux * halfWidth));
        p.lineTo((float) (bx + uy * halfWidth), (float) (by - ux * halfWidth));
        p.closePath();
        g.fill(p);
    }
}
