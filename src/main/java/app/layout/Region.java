package app.layout;

/**
 * Marks the thing a label candidate belongs to (a graph context, an edge label, ...).
 */
public interface Region {
}
