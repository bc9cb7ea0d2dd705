package a.a.b;

/** A part of a node realizer configuration (see app.table.NodeRealizerRegistry). */
public interface r {
}
