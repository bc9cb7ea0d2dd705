package app.layout.orthogonal;

/** Marks the code allowed to create a NodeCursor. */
final class AccessTag {
}
