package app.table;

/** The part of a node realizer configuration that sets up a realizer taking it. */
public interface jQ {
    /**
     * The argument is the realizer taking this configuration.
     */
    void configure(NodeStyle node);
}
