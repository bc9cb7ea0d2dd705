package app.layout.grid;

/** What the grid maps a node to; a marked one is left out while edges are routed on a grouped graph. */
public interface CellMarker {
    /**
     * True for a node that is left out while edges are routed on a grouped graph.
     */
    boolean isMarked();
}
