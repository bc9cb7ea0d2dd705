package app.layout.grouping;

/**
 * How group nodes are fitted around their children: the space kept between a group's border and
 * the children.
 */
public class Grouping {
    /**
     * The same on all four sides; GroupLayouter adds it twice to both width and height.
     */
    public final double inset;

    public Grouping(double inset) {
        this.inset = inset;
    }
}
