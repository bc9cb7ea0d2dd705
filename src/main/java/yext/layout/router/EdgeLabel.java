package yext.layout.router;

/** A label of an edge whose place a router keeps when the edge is split or merged. */
public class EdgeLabel {
    /**
     * Final, so the wrapped label object is fixed once made.
     */
    public final Object label;

    public EdgeLabel(Object label) {
        this.label = label;
    }
}
