package app.layout;

/**
 * The original style of a registered edge label and the alignment it was registered with.
 */
public class LabelState {
    private final LabelStyle info;
    private final PlacementSide side;

    /** The third argument is not kept. */
    public LabelState(LabelStyle info, PlacementSide side, Object unused) {
        this.info = info;
        this.side = side;
    }

    /**
     * Static readers; a null state throws NullPointerException. The side is kept as passed and may
     * be null.
     */
    public static LabelStyle getInfo(LabelState state) {
        return state.info;
    }

    public static PlacementSide getSide(LabelState state) {
        return state.side;
    }
}
