package app.layout;

/**
 * Where along its edge a label prefers to be: at the source (1), at the target (2) or centred (4).
 */
public interface LabelPlacement {
    /**
     * Returns one of the single-bit values 1, 2 or 4 named above.
     */
    byte getSideOfEdge();

    boolean isAtSource();

    boolean isAtTarget();
}
