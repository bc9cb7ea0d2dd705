package app.layout.router.polyline;

/**
 * A grid of lines at origin + k * spacing in both directions; routed segments lie on its lines
 * where the free space allows.
 */
public class Grid {
    private final double originX;
    private final double originY;
    private final double spacing;

    /**
     * The lines lie at originX + k * spacing and at originY + k * spacing for every integer k.
     * Spacing is stored as given.
     */
    public Grid(double originX, double originY, double spacing) {
        this.originX = originX;
        this.originY = originY;
        this.spacing = spacing;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getSpacing() {
        return spacing;
    }
}
