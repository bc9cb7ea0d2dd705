package app.graph;

/** A cursor over a sequence of objects; next() steps, the element is read with current(). */
public interface BendCursor {
    /**
     * True while the cursor stands on an element; valid, isValid and hasNext mean the same in
     * AbstractCursor.
     */
    boolean ok();
    boolean valid();
    boolean isValid();
    boolean hasNext();
    void next();
    void advance();
    Object current();
    app.geom.Point point();
    int size();
    void toFirst();
    void reset();
    void toLast();
    void prev();
    void cyclicNext();
}
