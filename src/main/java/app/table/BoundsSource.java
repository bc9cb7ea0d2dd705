package app.table;

/** Gives the coordinate limits of an editor graph (see GraphTable.context). */
public interface BoundsSource {
    /**
     * The graph is passed in, so one source can serve several graphs.
     */
    app.geom.Anchor getMinimum(GraphTable graph);

    app.geom.Anchor getMaximum(GraphTable graph);
}
