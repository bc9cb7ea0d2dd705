package app.layout.edges;

/**
 * The layer hint of a node.
 */
public class LayerInfo {
}
