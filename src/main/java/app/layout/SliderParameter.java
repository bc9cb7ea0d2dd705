package app.layout;

/**
 * The parameter of a SliderModel label: where the label centre lies along the edge path.
 */
public class SliderParameter {
    private final double ratio;

    /**
     * The ratio is stored as given, with no range check here.
     */
    public SliderParameter(double ratio) {
        this.ratio = ratio;
    }

    /** The position along the path, 0 at the source point, 1 at the target point. */
    public double getRatio() {
        return ratio;
    }
}
