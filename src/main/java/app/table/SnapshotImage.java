/*
 * Paints a fixed image at its bounds with an opacity that follows a progress value in steps;
 * progress is set from outside, and each paint reads the latest value.
 */
package app.table;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/** An image shown over a view while it fades out (or in) in the given number of steps. */
final class SnapshotImage implements Drawable {
    private final Image image;
    private final Rectangle bounds;
    private final int steps;
    private final boolean fadeIn;
    private double progress;

    private SnapshotImage(Image image, Rectangle bounds, int steps, boolean fadeIn) {
        this.image = image;
        this.bounds = bounds;
        // Holding steps to at least 1 keeps the division in paint defined.
        this.steps = Math.max(1, steps);
        this.fadeIn = fadeIn;
    }

    static SnapshotImage create(Image image, Rectangle bounds, int steps, boolean fadeIn) {
        return new SnapshotImage(image, bounds, steps, fadeIn);
    }

    void setProgress(double progress) {
        // Clamping to [0, 1] keeps the alpha in paint inside the range that AlphaComposite
        // accepts.
        this.progress = Math.max(0, Math.min(1, progress));
    }

    public void paint(Graphics2D g) {
        // Rounds progress down to a whole step: with steps 4 and progress 0.6, floor(2.4) / 4
        // gives 0.5, so a fade-out paints at alpha 0.5.
        double p = Math.floor(progress * steps) / steps;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (fadeIn ? p : 1 - p)));
        g2.drawImage(image, bounds.x, bounds.y, null);
        g2.dispose();
    }

    public Rectangle getBounds() {
        // Returns a copy, so a caller cannot move the stored bounds.
        return new Rectangle(bounds);
    }
}
