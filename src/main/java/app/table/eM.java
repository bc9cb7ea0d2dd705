package app.table;

/** A part of a node realizer configuration (see NodeRealizerRegistry). */
public interface eM {
}
