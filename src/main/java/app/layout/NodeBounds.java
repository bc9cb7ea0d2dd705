package app.layout;

/**
 * What a candidate provider hands out as its bounds: a port candidate.
 */
public interface NodeBounds {
}
