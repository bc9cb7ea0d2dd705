package app.graph;

/** The other names of a cursor's moves and reads, each derived from ok, next, current and size. */
public abstract class AbstractCursor implements BendCursor {

    public boolean valid() {
        return ok();
    }

    public boolean isValid() {
        return ok();
    }

    /**
     * The same as ok(): true while there is a current element, not whether another one follows it.
     */
    public boolean hasNext() {
        return ok();
    }

    public void advance() {
        next();
    }

    public app.geom.Point point() {
        // Throws ClassCastException unless the element is a Point.
        return (app.geom.Point) current();
    }

    public void reset() {
        toFirst();
    }
}
