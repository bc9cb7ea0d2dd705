package app.geom;

/** Receives the pairs of items whose bounds meet. */
public interface PairVisitor {
    /**
     * Called once per intersecting pair; o1's bounds x is never larger than o2's.
     */
    void visitPair(Object o1, Object o2);
}
