package app.layout;

/** A node box that belongs to no graph. */
public class FixedBounds extends NodeBox {
    public FixedBounds(double x, double y, double w, double h) {
        // The box is kept as given; no graph holds or updates it.
        super(x, y, w, h);
    }
}
