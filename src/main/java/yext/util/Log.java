package yext.util;

/** Writes layouter messages to standard error when enabled. */
public class Log {
    /**
     * Public and off by default, so info prints nothing until it is set.
     */
    public static boolean enabled = false;

    public static void info(String message) {
        if (enabled) {
            System.err.println(message);
        }
    }
}
