package app.table;

/** The part of an edge realizer configuration that initialises a realizer taking it. */
public interface InitHandler {
    /**
     * The argument is the realizer taking this configuration.
     */
    void initialize(EdgeView realizer);
}
