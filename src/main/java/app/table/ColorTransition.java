/*
 * Animates a NodeStyle from a snapshot of its starting state to an end style, blending the fill,
 * second fill and line colors through ColorBlend objects and, when the flag is set, also moving x,
 * y, width and height linearly. start builds the blends and notifies the listener, interpolate
 * applies one step, stop snaps the colors to the end style, and restore writes the start values
 * back. The same flag decides whether the listener is attached in start and detached in stop, so
 * the two stay paired.
 */
package app.table;

import java.awt.Color;

// a time-driven AnimationBase that blends a copy of the target's start state towards an
// end state through cached color blends; when the flag is set the four numeric
// properties are interpolated as well
final class ColorTransition extends AnimationBase {
    private final NodeStyle endStyle;
    private final NodeStyle startStyle;
    private final NodeStyle target;
    private final boolean animateColors;
    private ColorBlend[] gradients;
    private final AnimationListener listener;

    public ColorTransition(NodeStyle target,
                           NodeStyle endStyle,
                           boolean animateColors, Easing method, long duration, AnimationListener listener) {
        super(method, duration);

        this.listener = listener;
        // The start state comes from target.copy() at construction, not at start, so changes made
        // to the target between constructing and starting are not part of the blend.
        this.startStyle = target.copy();
        this.endStyle = endStyle;
        this.target = target;
        this.animateColors = animateColors;
        this.gradients = null;
    }

    public void start() {
        Color scol = startStyle.getFillColor();
        // A second fill color only counts when the first fill color is set. If either side has
        // one, the side without it falls back to its own first fill; for example, start fill red
        // with no second fill and end second fill green blends the second fill from red to green.
        Color sbased = scol == null ? null : startStyle.getFillColor2();
        Color ecol = endStyle.getFillColor();
        Color ebased = ecol == null ? null : endStyle.getFillColor2();

        if ((sbased != null) || (ebased != null)) {
            sbased = sbased == null ? scol : sbased;
            ebased = ebased == null ? ecol : ebased;
        }

        // The order is fixed: 0 is the fill, 1 the second fill and 2 the line color, and
        // interpolate reads them by these indexes.
        gradients =
                new ColorBlend[] {
                    ColorBlend.between(scol, ecol), ColorBlend.between(sbased, ebased),
                    ColorBlend.between(startStyle.getLineColor(), endStyle.getLineColor())
                };
        if (listener != null) {
            listener.begin(target);

            if (animateColors) {
                AnimationSupport.attach(target, listener);
            }
        }
        super.start();
    }

    /**
     * Requires start to have run, because gradients is null before start and again after stop.
     * Each geometry value is a linear mix; with progress 0.25, start x 10 and end x 50, x becomes
     * 0.75*10 + 0.25*50 = 20.
     */
    public void interpolate(double progress) {
        if (animateColors) {
            target.setX((1 - progress) * startStyle.getX() + progress
                                         * endStyle.getX());
            target.setY((1 - progress) * startStyle.getY() + progress
                                                * endStyle.getY());
            target.setWidth((1 - progress) * startStyle.getWidth() + progress
                                                 * endStyle.getWidth());
            target.setHeight((1 - progress) * startStyle.getHeight() + progress
                                               * endStyle.getHeight());
        }
        if (null != gradients[0]) {
            target.setFillColor(gradients[0].colorAt(progress));
        }
        if (null != gradients[1]) {
            target.setFillColor2(gradients[1].colorAt(progress));
        }
        if (null != gradients[2]) {
            target.setLineColor(gradients[2].colorAt(progress));
        }
    }

    public void stop() {
        if (listener != null) {
            if (animateColors) {
                AnimationSupport.detach(target, listener);
            }
            listener.end(target);
        }
        // Only the three colors are set to their end values here; the geometry keeps whatever the
        // last interpolate step gave it.
        gradients = null;
        target.setFillColor(endStyle.getFillColor());
        target.setFillColor2(endStyle.getFillColor2());
        target.setLineColor(endStyle.getLineColor());
        super.stop();
    }

    /**
     * Colors are always reset to the start state, geometry only when the flag is set, matching
     * what interpolate changes.
     */
    void restore() {
        if (animateColors) {
            target.setX(startStyle.getX());
            target.setY(startStyle.getY());
            target.setWidth(startStyle.getWidth());
            target.setHeight(startStyle.getHeight());
        }
        target.setFillColor(startStyle.getFillColor());
        target.setFillColor2(startStyle.getFillColor2());
        target.setLineColor(startStyle.getLineColor());
    }
}
