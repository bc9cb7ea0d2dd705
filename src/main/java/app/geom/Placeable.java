package app.geom;

/** Something with rectangular bounds. */
public interface Placeable {
    /**
     * Bounds are read again for every comparison and pair test, so they must not change during a
     * sweep.
     */
    Bounds getBounds();
}
