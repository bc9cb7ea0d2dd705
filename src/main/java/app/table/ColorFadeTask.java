package app.table;

import java.awt.Color;

// a time-driven AnimationBase that fades the target's color from its current color
// towards the given color; on stop the given color is kept, restore() puts back the
// original one
final class ColorFadeTask extends AnimationBase {
    private final EdgeView target;
    private final Color color;
    private Color originalColor;
    private ColorBlend gradient;
    private final AnimationListener listener;

    ColorFadeTask(EdgeView target, Color c, Easing method, long duration, AnimationListener listener) {
        super(method, duration);

        this.target = target;
        this.color = c;
        this.listener = listener;
    }

    public void start() {
        // The color is read at start, so restore() returns to the color in place when the run
        // began, not the one at construction.
        this.originalColor = target.getColor();
        this.gradient = ColorBlend.between(this.originalColor, this.color);

        if (listener != null) {
            listener.begin(this.target);
        }

        super.start();
    }

    public void interpolate(double progress) {
        // With a null blend, the color stays unchanged during the run; stop() still applies the
        // given color.
        if (gradient != null) {
            target.setColor(gradient.colorAt(progress));
        }
    }

    public void stop() {
        if (listener != null) {
            listener.end(target);
        }
        gradient = null;
        // retain the target color
        target.setColor(color);
        super.stop();
    }

    void restore() {
        target.setColor(originalColor);
    }
}
