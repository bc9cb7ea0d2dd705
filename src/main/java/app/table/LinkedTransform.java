package app.table;

import a.transform.Transform;

/** A transform bound to the animation that reads it; it gives the wrapped transform's point. */
final class LinkedTransform implements Transform {
    private final TimedAnimation animation;
    private final Transform target;

    LinkedTransform(TimedAnimation animation, Transform target) {
        this.animation = animation;
        this.target = target;
    }

    public double getX() {
        // The point is read from the target on each call, so it follows the target as it moves.
        return target.getX();
    }

    public double getY() {
        return target.getY();
    }
}
