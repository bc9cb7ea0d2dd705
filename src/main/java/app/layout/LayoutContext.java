package app.layout;

/**
 * A layouter: runs a layout on a layout graph.
 */
public interface LayoutContext {
    /** Key of the DataProvider that marks the edges whose bends are kept. */
    Object DEFAULT_BEND_KEY = "LayoutContext.DEFAULT_BEND_KEY";

    /** Key of the DataProvider that marks the selected edges. */
    Object SELECTED_EDGES = "LayoutContext.SELECTED_EDGES";

    /** Key of the DataProvider that marks the selected nodes. */
    Object SELECTED_NODES = "LayoutContext.SELECTED_NODES";

    /** Key of the DataProvider that maps nodes to their handles. */
    Object nodeMapperKey = "LayoutContext.nodeMapperKey";

    /** Default owner key. */
    Object DEFAULT_OWNER = "LayoutContext.DEFAULT_OWNER";

    /** Default marker key. */
    Object DEFAULT_MARKER = "LayoutContext.DEFAULT_MARKER";

    /** Key of the DataProvider that holds per-node data. */
    Object NODE_DATA_KEY = "LayoutContext.NODE_DATA_KEY";

    /** Key of the DataProvider that holds per-edge data. */
    Object EDGE_DATA_KEY = "LayoutContext.EDGE_DATA_KEY";

    /**
     * Works on graph in place; canLayout says whether this layouter accepts it.
     */
    void doLayout(Graph graph);

    boolean canLayout(Graph graph);
}
