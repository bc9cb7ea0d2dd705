package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Edge;

/**
 * A port constraint for one edge end: a side (1 north, 2 south, 4 east, 8 west, 0 any) and a
 * strong flag that pins the end to its current point.
 */
public final class ByteFlag {
    private final byte side;
    private final boolean strong;

    private ByteFlag(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    public static ByteFlag create(byte side, boolean strong) {
        return new ByteFlag(side, strong);
    }

    /** The constraint of the edge's source end, read from EdgeLabelKeys.SOURCE_KEY, or null. */
    public static ByteFlag getSourceConstraint(Graph graph, Edge edge) {
        return constraintOf(graph.getDataProvider(EdgeLabelKeys.SOURCE_KEY), edge);
    }

    /** The constraint of the edge's target end, read from EdgeLabelKeys.TARGET_KEY, or null. */
    public static ByteFlag getTargetConstraint(Graph graph, Edge edge) {
        return constraintOf(graph.getDataProvider(EdgeLabelKeys.TARGET_KEY), edge);
    }

    public static ByteFlag getSource(Graph graph, Edge edge) {
        return getSourceConstraint(graph, edge);
    }

    public static ByteFlag getTarget(Graph graph, Edge edge) {
        return getTargetConstraint(graph, edge);
    }

    /** Whether the edge has a port constraint at either end. */
    public static boolean hasConstraint(Graph graph, Edge edge) {
        return getSourceConstraint(graph, edge) != null || getTargetConstraint(graph, edge) != null;
    }

    private static ByteFlag constraintOf(BoolDataProvider dp, Edge edge) {
        return dp == null ? null : (ByteFlag) dp.get(edge);
    }

    public byte getSide() {
        return side;
    }

    public byte getDirection() {
        return side;
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean isFixed() {
        return strong;
    }

    /** A set flag pins the end: true for a strong constraint. */
    public boolean isSet() {
        return strong;
    }

    public boolean isAtAnySide() {
        return side == 0;
    }

    public boolean isAnySide() {
        return isAtAnySide();
    }

    public static ByteFlag sourceFlag(Graph graph, Edge edge) {
        return getSourceConstraint(graph, edge);
    }

    public static ByteFlag targetFlag(Graph graph, Edge edge) {
        return getTargetConstraint(graph, edge);
    }

    /** West: the start of a layer. */
    public boolean isStart() {
        return side == 8;
    }

    /** East: the end of a layer. */
    public boolean isEnd() {
        return side == 4;
    }

    /** North: before the node in layer order. */
    public boolean isBefore() {
        return side == 1;
    }

    /** South: after the node in layer order. */
    public boolean isAfter() {
        return side == 2;
    }

    /** A weak constraint for the given side. */
    public static ByteFlag createAny(byte side) {
        return create(side, false);
    }

    public boolean isAny() {
        return isAnySide();
    }

    public byte getValue() {
        return side;
    }

    public boolean isFixedPosition() {
        return isFixed();
    }
}
