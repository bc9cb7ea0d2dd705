package app.table;

import java.awt.Color;

/** A linear blend of two colours, alpha included. */
final class ColorBlend {
    private final Color from;
    private final Color to;

    private ColorBlend(Color from, Color to) {
        this.from = from;
        this.to = to;
    }

    /** Null when either colour is missing: there is nothing to blend. */
    static ColorBlend between(Color from, Color to) {
        return from == null || to == null ? null : new ColorBlend(from, to);
    }

    Color colorAt(double t) {
        return new Color(mix(from.getRed(), to.getRed(), t), mix(from.getGreen(), to.getGreen(), t),
                mix(from.getBlue(), to.getBlue(), t), mix(from.getAlpha(), to.getAlpha(), t));
    }

    private static int mix(int a, int b, double t) {
        // t is clamped to 0..1 and rounded, e.g. red 0 to 255 at t 0.5 gives 128 (127.5 rounds
        // up).
        return (int) Math.round(a + (b - a) * Math.max(0, Math.min(1, t)));
    }
}
