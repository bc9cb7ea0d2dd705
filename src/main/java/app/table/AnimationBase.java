package app.table;

/** A timed animation: interpolate(progress) is called with progress from 0 to 1 between start and stop. */
abstract class AnimationBase {
    final Easing easing;
    final long duration;
    /**
     * -1 means not running; start() stores the wall-clock start time in milliseconds.
     */
    long startTime = -1;

    AnimationBase(Easing easing, long duration) {
        this.easing = easing;
        this.duration = duration;
    }

    public void start() {
        // Calling start() while running restarts the animation from the current time.
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        startTime = -1;
    }

    public boolean isRunning() {
        return startTime >= 0;
    }

    public abstract void interpolate(double progress);
}
