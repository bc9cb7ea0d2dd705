package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Helpers of the animations. */
final class AnimationSupport {
    private AnimationSupport() {
    }

    /** The listener is told (update()) of every change of the style until detached. */
    static void attach(NodeStyle style, AnimationListener l) {
        style.listeners.add(l);
    }

    static void detach(NodeStyle style, AnimationListener l) {
        style.listeners.remove(l);
    }

    /** Paints the part r of the canvas, clipped to the bounds of clip, into a new image. */
    static BufferedImage capture(GraphView canvas, Rectangle r, GraphView clip) {
        // The size is at least 1 because BufferedImage rejects a zero width or height.
        BufferedImage img = new BufferedImage(Math.max(1, r.width), Math.max(1, r.height),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // Moves r's corner to the image origin, so only r's part of the canvas lands in the image.
        g.translate(-r.x, -r.y);
        // The clip is set after the translation, so it is given in canvas coordinates.
        g.clip(clip.getBounds());
        canvas.paint(g);
        g.dispose();
        return img;
    }
}
