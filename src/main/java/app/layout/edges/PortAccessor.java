package app.layout.edges;

/**
 * A row of ports along one side of a node.
 */
interface PortAccessor {
}
