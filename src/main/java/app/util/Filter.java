package app.util;

/** Accepts or rejects objects. */
public interface Filter {
    /**
     * True keeps o, false rejects it.
     */
    boolean accept(Object o);
}
