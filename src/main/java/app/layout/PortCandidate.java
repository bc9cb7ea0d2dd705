package app.layout;

/**
 * A possible port for an edge end: either a fixed offset from the node centre or just a side
 * (1 north, 2 south, 4 east, 8 west, 0 any), with a cost; lower costs are preferred.
 */
public final class PortCandidate implements NodeBounds {
    /** Edge DataProvider keys: a Collection of PortCandidate for the source or target end. */
    public static final Object SOURCE_KEY = "PortCandidate.SOURCE_KEY";
    /**
     * Each alias below is the same object as its key, so lookups under either name hit the same
     * entry.
     */
    public static final Object TARGET_KEY = "PortCandidate.TARGET_KEY";
    /** Node data provider key: the candidates for the incoming edge ends of a node. */
    public static final Object IN_CANDIDATES_KEY = "PortCandidate.IN_CANDIDATES_KEY";
    /** Node data provider key: the candidates for the outgoing edge ends of a node. */
    public static final Object OUT_CANDIDATES_KEY = "PortCandidate.OUT_CANDIDATES_KEY";

    /** Edge keys of the collections of candidates for the source and target end. */
    public static final Object SOURCE_CANDIDATES_KEY = SOURCE_KEY;
    public static final Object TARGET_CANDIDATES_KEY = TARGET_KEY;
    /** Edge keys of the port constraints (ByteFlag) of the source and target end. */
    public static final Object SOURCE_PORT_KEY = EdgeLabelKeys.SOURCE_PORT_KEY;
    public static final Object TARGET_PORT_KEY = EdgeLabelKeys.TARGET_PORT_KEY;

    private final double x;
    private final double y;
    private final int side;
    private final boolean fixed;
    private final double cost;
    private boolean used;

    private PortCandidate(double x, double y, int side, boolean fixed, double cost) {
        this.x = x;
        this.y = y;
        this.side = side;
        this.fixed = fixed;
        this.cost = cost;
    }

    /** A free candidate on the side of the given constraint. */
    public static PortCandidate create(ByteFlag flag) {
        // Created from a constraint, the candidate is not fixed, with offset (0, 0) and cost 0;
        // only its side matters.
        return new PortCandidate(0, 0, flag.getSide(), false, 0);
    }

    /** A fixed candidate at offset (x, y) from the node centre, on the given side. */
    public static PortCandidate create(double x, double y, int side) {
        return create(x, y, side, 0);
    }

    public static PortCandidate create(double x, double y, int side, double cost) {
        return new PortCandidate(x, y, side, true, cost);
    }

    public boolean isFixed() {
        return fixed;
    }

    /** A candidate at a point of its own, which may lie off its node. */
    public boolean isFree() {
        return fixed;
    }

    /** The offsets of the candidate from its node's centre. */
    public double getXOffset() {
        return x;
    }

    public double getYOffset() {
        return y;
    }

    public boolean hasPosition() {
        return fixed;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getSide() {
        return side;
    }

    public boolean atSide(int s) {
        // The side is a bit mask, so a candidate can match several sides. Side 0 never matches any
        // bit.
        return (side & s) != 0;
    }

    public boolean isInDirection(int s) { return atSide(s); }

    public boolean hasSide(int s) { return atSide(s); }

    /** True once a router has put an edge end on this candidate. */
    public boolean isUsed() { return used; }

    public void setUsed(boolean used) { this.used = used; }

    /** Fixed candidates form group 0, free ones group 1. */
    public int getGroup() {
        return fixed ? 0 : 1;
    }

    public double getCost() {
        return cost;
    }

    /** The side as seen in the given layout orientation (0 top-to-bottom leaves it as it is). */
    public int getDirection(byte orientation) {
        // Only the four single sides are rotated. Side 0 and combined masks are returned
        // unchanged.
        if (side != 1 && side != 2 && side != 4 && side != 8) {
            return side;
        }
        // The side is turned into a unit vector: east (1, 0), west (-1, 0), south (0, 1), north
        // (0, -1).
        double[] v = orient(side == 4 ? 1 : side == 8 ? -1 : 0, side == 2 ? 1 : side == 1 ? -1 : 0,
            orientation, false);
        // Example: east in orientation 1 becomes (0, -1), which maps to 1, north.
        return v[0] > 0.5 ? 4 : v[0] < -0.5 ? 8 : v[1] > 0.5 ? 2 : 1;
    }

    public double getXOffset(byte orientation) {
        return orient(x, y, orientation, false)[0];
    }

    public double getYOffset(byte orientation) {
        return orient(x, y, orientation, false)[1];
    }

    /** The offset in the given orientation; mirrorMask holds one mirror bit per orientation. */
    public double getXOffset(byte orientation, int mirrorMask) {
        return orient(x, y, orientation, isMirrored(orientation, mirrorMask))[0];
    }

    public double getYOffset(byte orientation, int mirrorMask) {
        return orient(x, y, orientation, isMirrored(orientation, mirrorMask))[1];
    }

    public double getX(byte orientation) {
        return getXOffset(orientation);
    }

    public double getY(byte orientation) {
        return getYOffset(orientation);
    }

    /** The side constraint this candidate stands for in the given orientation. */
    public ByteFlag getFlag(byte orientation) {
        return ByteFlag.create((byte) getDirection(orientation), fixed);
    }

    /** The mirror bit of each orientation: 0 uses bit 1, 1 bit 8, 2 bit 4 and 3 bit 2. */
    private static boolean isMirrored(byte orientation, int mirrorMask) {
        // An orientation outside 0..3 uses bit 0, so it is never mirrored.
        int bit = orientation == 0 ? 1 : orientation == 1 ? 8 : orientation == 2 ? 4 : orientation == 3 ? 2 : 0;
        return (mirrorMask & bit) != 0;
    }

    /** Rotates (and mirrors) a vector the way PortOrientationHandler turns points. */
    private static double[] orient(double x, double y, byte orientation, boolean mirrored) {
        // Each mirrored case is the plain rotation followed by a flip. For example, orientation 2
        // gives (x, -y) instead of (-x, -y).
        if (mirrored) {
            switch (orientation) {
                case 0: return new double[] {-x, y};
                case 1: return new double[] {y, x};
                case 2: return new double[] {x, -y};
                case 3: return new double[] {-y, -x};
                default: return new double[] {x, y};
            }
        }
        switch (orientation) {
            // Example: offset (10, 0) in orientation 1 becomes (0, -10).
            case 1: return new double[] {y, -x};
            case 2: return new double[] {-x, -y};
            case 3: return new double[] {-y, x};
            // Orientation 0 and unknown values leave the vector as it is.
            default: return new double[] {x, y};
        }
    }

    /** The side in the frame of the given orientation. */
    public int getSide(byte orientation) {
        return getDirection(orientation);
    }

    public double getX(byte orientation, int mirrorMask) {
        return getXOffset(orientation, mirrorMask);
    }

    public double getY(byte orientation, int mirrorMask) {
        return getYOffset(orientation, mirrorMask);
    }

    /** The ordering weight in a frame: the x offset there. */
    public double weight(byte orientation, int mirrorMask) {
        return getXOffset(orientation, mirrorMask);
    }

    /** The cost key in a frame: the y offset there. */
    public double cost(byte orientation, int mirrorMask) {
        return getYOffset(orientation, mirrorMask);
    }

    /** The rank in a frame: the side there. */
    public int rank(byte orientation, int mirrorMask) {
        // The mirror mask is ignored here; only the orientation changes the side.
        return getDirection(orientation);
    }

    /** The offset along the top and bottom sides: x. */
    public double getOffset() {
        return x;
    }

    /** The position along the left and right sides: y. */
    public double getIndex() {
        return y;
    }

    /** True unless the candidate has no side at all. */
    public boolean isValid() {
        return side != 0 || fixed;
    }

    /** The allowed sides as a bit mask; 255 for any side. */
    public int getDirectionMask() {
        // 255 sets every bit, so atSide-style tests on this mask match any side.
        return side == 0 ? 255 : side;
    }

    public ByteFlag toFlag(byte orientation) {
        return getFlag(orientation);
    }

    public double getValue() {
        return cost;
    }
}
