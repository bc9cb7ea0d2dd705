package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A view state kept in a view's layer while an animation runs: the two input range values and
 * the x and y offset points (six values). It paints nothing.
 */
final class ViewState implements Drawable {
    private final double[] values = new double[6];

    /**
     * Returns the array itself, not a copy; writes to it change the state.
     */
    static double[] getValues(ViewState s) {
        return s.values;
    }

    public void paint(Graphics2D g) {
    }

    public Rectangle getBounds() {
        // Empty bounds, since the state paints nothing.
        return new Rectangle();
    }
}
