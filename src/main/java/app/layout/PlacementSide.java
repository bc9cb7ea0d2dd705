package app.layout;

/**
 * A side of the drawing (north, east, south, west); LEFT and RIGHT are the west and east sides.
 */
public final class PlacementSide {
    public static final PlacementSide NORTH = new PlacementSide(0);
    public static final PlacementSide EAST = new PlacementSide(1);
    public static final PlacementSide SOUTH = new PlacementSide(2);
    public static final PlacementSide WEST = new PlacementSide(3);
    /**
     * These are aliases for the same instances, so LEFT == WEST and RIGHT == EAST hold under ==.
     */
    public static final PlacementSide LEFT = WEST;
    public static final PlacementSide RIGHT = EAST;

    /**
     * The order must match each side's constructor index, because the rotations look sides up by
     * that index.
     */
    private static final PlacementSide[] CLOCKWISE = {NORTH, EAST, SOUTH, WEST};

    /** Position in the clockwise order north, east, south, west. */
    private final int index;

    private PlacementSide(int index) {
        this.index = index;
    }

    /** The opposite side. */
    /** North and south are horizontal sides. */
    public boolean isHorizontal() {
        return this == NORTH || this == SOUTH;
    }

    /**
     * Moves two steps round the clockwise order: north to south, east to west.
     */
    public PlacementSide mirror() {
        return CLOCKWISE[(index + 2) % 4];
    }

    /** Only the east and west sides change under a left-right mirror. */
    public boolean isMirrorable() {
        return this == EAST || this == WEST;
    }

    /** The next side clockwise on the screen: north to east, east to south and so on. */
    public PlacementSide rotateClockwise() {
        return CLOCKWISE[(index + 1) % 4];
    }

    /**
     * Three steps clockwise equal one step counter-clockwise, which keeps the modulo operand
     * non-negative.
     */
    public PlacementSide rotateCounterClockwise() {
        return CLOCKWISE[(index + 3) % 4];
    }
}
