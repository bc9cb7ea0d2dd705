/*
 * Moves a view's viewpoint in a straight line from where it is at start to a target, calling the
 * listener's update after each step.
 */
package app.table;

import a.transform.Transform;
import a.transform.ViewSnapshot;

// a time-driven AnimationBase that interpolates the view linearly between the snapshot
// it takes at start and a target transform, forwarding each step to the listener
final class ZoomAnimation extends AnimationBase {
    private final GraphView view;
    private final Transform target;
    private final AnimationListener listener;
    private Transform startState;

    public ZoomAnimation(Transform target, GraphView view, Easing method, long duration, AnimationListener listener) {
        super(method, duration);

        this.view = view;
        this.target = target;
        this.listener = listener;
    }

    public void start() {
        // Taken at start, not at construction, so the path begins at the viewpoint as it is when
        // the animation runs.
        startState = ViewSnapshot.capture(view.getViewPoint());
        super.start();
    }

    public void interpolate(double progress) {
        double invProgress = (1.0 - progress);
        // Linear mix; with progress 0.25, start x 100 and target x 300, the viewpoint x becomes
        // 0.75*100 + 0.25*300 = 150.
        view.setViewPoint(invProgress * startState.getX()
                                   + progress * target.getX(),
                                   invProgress * startState.getY()
                                   + progress * target.getY());
        if (listener != null) {
            listener.update();
        }
    }

    public void stop() {
        startState = null;
        super.stop();
    }

    /**
     * Uses the start snapshot, which exists only between start and stop, so calling restore after
     * stop fails.
     */
    void restore() {
        view.setViewPoint(startState.getX(), startState.getY());
    }
}
