package app.layout.edges;

/**
 * The layout data of one node of a layered graph.
 */
interface Segment {
}
