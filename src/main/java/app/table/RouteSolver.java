package app.table;

/**
 * Declares routing operations on an EdgeView at a given end: counting segments, connecting,
 * finding anchors, finding anchors near a point or at an offset, and moving an anchor to
 * coordinates.
 */
public interface RouteSolver {

    int countSegments(EdgeView e);

    void connect(EdgeView e, EdgeEnd an, Anchor node, Anchor snapshot, int index);

    Anchor anchorFor(EdgeView e, EdgeEnd pos, Anchor index);

    Anchor pointNear(EdgeView e, EdgeEnd end, double x, double y, Anchor hint, int index);

    Anchor pointAtOffset(EdgeView e, EdgeEnd target, double x, double y);

    void moveTo(EdgeView e, EdgeEnd pos, Anchor anchor, double x, double y);
}
