package app.geom;

/** A direction vector (dx, dy). */
public class Vector2D {
    private final double dx;
    private final double dy;

    public Vector2D(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }

    /**
     * The angle in radians of the complex product conj(a) * b, i.e. the turn from a to b;
     * MathUtil.angleOf turns it into degrees.
     */
    public static double product(Vector2D a, Vector2D b) {
        // The result lies in (-pi, pi]. For a = (1, 0) and b = (0, 1) it is pi/2, for b = (0, -1)
        // it is -pi/2, and a zero vector gives 0.
        double dot = a.dx * b.dx + a.dy * b.dy;
        double cross = a.dx * b.dy - a.dy * b.dx;
        return Math.atan2(cross, dot);
    }
}
