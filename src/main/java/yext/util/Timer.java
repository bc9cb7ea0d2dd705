package yext.util;

/** Measures the time since it was made. */
public class Timer {
    /**
     * Wall-clock time, so if the system clock is set back, elapsed can even be negative.
     */
    private final long start = System.currentTimeMillis();

    public long elapsed() {
        return System.currentTimeMillis() - start;
    }
}
