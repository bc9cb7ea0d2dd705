package yext.layout.orthogonal.core;

/** A chain of edge pieces; chains nest, each knowing the chain it branches from. */
public class Chain {
    private final Chain parent;

    /**
     * A null parent makes this a root chain.
     */
    public Chain(Chain parent) {
        this.parent = parent;
    }

    /** The chain this one branches from, or null for a root chain. */
    public Chain parent() {
        return parent;
    }
}
