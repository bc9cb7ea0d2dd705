package app.geom;

/** A pair of doubles, used as a size (w, h) or as a point (x = w, y = h). */
public class Anchor {
    /**
     * Named for the size reading; getX and getY read the same fields, so a point's x is stored in
     * w and y in h.
     */
    public double w;
    public double h;

    public Anchor(double w, double h) {
        this.w = w;
        this.h = h;
    }

    public double width() {
        return w;
    }

    public double getWidth() {
        return width();
    }

    public double height() {
        return h;
    }

    public double getHeight() {
        return height();
    }

    public double getX() {
        return w;
    }

    public double getY() {
        return h;
    }
}
