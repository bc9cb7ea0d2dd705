package app.layout.grid;

/**
 * The cell of a partition grid that a node lies in.
 */
public interface GridCell {
}
