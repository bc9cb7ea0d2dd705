package app.layout;

/**
 * Base of sweep events ordered by x; column is set to the column that handles the event.
 */
abstract class LayoutEvent {
    double x;
    Column column;

    protected LayoutEvent(double x) {
        this.x = x;
    }

    /**
     * Rightmost x the event still affects, at least x.
     */
    public abstract double getExtent();

    public abstract void processEvent(app.graph.EntryList cells, app.graph.EntryList edgeSegments, Cell cell, EdgeEvent[][] sourceSegments, Cell[] cellList);
}
