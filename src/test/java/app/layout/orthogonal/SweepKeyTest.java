package app.layout.orthogonal;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SweepKeyTest {
    private static SweepKey key(byte type) {
        // The empty body makes an anonymous subclass; all keys share x = 5, so only the type
        // decides the order.
        return new SweepKey(type, 5) {
        };
    }

    /** At the same x the types order UPPER before MIDDLE before LOWER, without a cycle. */
    @Test
    public void typesAtTheSameXAreOrderedTransitively() {
        SweepKey lower = key(SweepKey.TYPE_LOWER);
        SweepKey middle = key(SweepKey.TYPE_MIDDLE);
        SweepKey upper = key(SweepKey.TYPE_UPPER);
        assertTrue(upper.compareTo(middle) < 0 && middle.compareTo(lower) < 0);
        // Checking both directions catches an order that is not antisymmetric.
        assertTrue(upper.compareTo(lower) < 0 && lower.compareTo(upper) > 0);
    }
}
