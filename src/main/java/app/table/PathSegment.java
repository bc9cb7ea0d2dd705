package app.table;

/** A segment of a Java2D path. */
abstract class PathSegment {
    /** The PathIterator segment type. */
    public abstract int getType();
}
