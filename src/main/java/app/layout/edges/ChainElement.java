package app.layout.edges;

/**
 * A layer as its implementations name it: the same concept as {@link Layer}.
 */
public interface ChainElement extends Layer {
}
