/*
 * A Bounds rectangle that also carries an anchor point, held by reference and replaceable after
 * construction through setAnchor.
 */
package diagram.layout.rows;

import app.geom.Bounds;
import app.geom.Point;

public class AnchoredRect extends Bounds {

    private Point anchor;

    public AnchoredRect(double x, double y, double width, double height, Point anchor) {
        super(x, y, width, height);
        this.anchor = anchor;
    }

    public Point getAnchor() {
        return anchor;
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;
    }
}
