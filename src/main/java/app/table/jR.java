package app.table;

/** A part of a node port configuration (see NodePortRegistry). */
public interface jR {
}
