package app.table;

/** One end of an edge view, the source or the target (see RouteSolver). */
public class EdgeEnd {
    public static final EdgeEnd SOURCE = new EdgeEnd(true);
    public static final EdgeEnd TARGET = new EdgeEnd(false);

    private final boolean source;

    /**
     * The constructor is private, so SOURCE and TARGET are the only instances and == compares
     * them.
     */
    private EdgeEnd(boolean source) {
        this.source = source;
    }

    public boolean isSource() {
        return source;
    }
}
