package app.table;

/** A step of a piece of work: advance() does one step and tells whether the work is done. */
interface NodeCursor {
    /**
     * The method returns true once the work is done; callers call it again while it returns false.
     */
    boolean advance();
}
