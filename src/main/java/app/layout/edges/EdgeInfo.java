package app.layout.edges;

/**
 * The layout data of one edge of a layered graph.
 */
class EdgeInfo {
}
