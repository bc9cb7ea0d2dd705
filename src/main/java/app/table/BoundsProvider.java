package app.table;

/** The minimum and maximum coordinates of a graph. */
public interface BoundsProvider {
    /**
     * Together with getMaximum, this gives the graph's coordinate range.
     */
    app.geom.Anchor getMinimum();

    app.geom.Anchor getMaximum();
}
