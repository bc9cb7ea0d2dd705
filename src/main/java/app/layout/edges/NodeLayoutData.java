package app.layout.edges;

/**
 * The layout data that a {@link NodeLayout} keeps for one node.
 */
interface NodeLayoutData {
}
