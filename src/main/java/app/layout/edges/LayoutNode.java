package app.layout.edges;

/**
 * Per-node data bound to a layer element.
 */
interface LayoutNode {
}
