package app.geom;

/** Insets of a box: top, left, bottom, right. */
public class Insets2 {
    public double top;
    public double left;
    public double bottom;
    public double right;

    public Insets2(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /** The value as insets, or null if it is none. */
    public static Insets2 from(Object o) {
        // Gives null for null or any other type, so an untyped value can be passed and the result
        // tested.
        return o instanceof Insets2 ? (Insets2) o : null;
    }
}
