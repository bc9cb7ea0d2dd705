package app.table;

/** A point of an edge view's path that a RouteSolver works with. */
public class Anchor {
    /**
     * Both coordinates are final, so an anchor never changes after it is built.
     */
    public final double x;
    public final double y;

    public Anchor(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
