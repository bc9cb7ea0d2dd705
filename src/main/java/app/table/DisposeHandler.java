package app.table;

/** A part of an edge realizer configuration (see ConfigRegistry). */
public interface DisposeHandler {
}
