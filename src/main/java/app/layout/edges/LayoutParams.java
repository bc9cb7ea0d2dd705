package app.layout.edges;

/**
 * The swimlane and partition cell of a node.
 */
class LayoutParams {
}
