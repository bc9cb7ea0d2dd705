package app.graph;

/** Receives the changes of a graph. */
public interface GraphListener {
    /**
     * Gets every change, including the block markers.
     */
    void onGraphEvent(GraphEvent e);
}
