package a.transform;

/** An input value of a view animation. */
public interface Range {
    /**
     * The value of this input; this interface enforces no range.
     */
    double getValue();
}
