/*
 * Shows a snapshot image of a component in another view for the length of the animation. start
 * captures the component's bounds plus a ten-pixel margin and adds the image to the owner, each
 * step passes its progress to the image, and stop removes it.
 */
package app.table;

import java.awt.Rectangle;

// a time-driven AnimationBase that captures the component's bounds, grown by ten pixels,
// into a snapshot image at start, shows it in the owner while it runs and passes each
// step's progress to it
final class SnapshotTask extends AnimationBase {
    private final GraphView component;
    private final GraphView snapshotOwner;
    private final boolean animate;
    private final AnimationListener listener;
    private final GraphView clip;
    private SnapshotImage image;

    public SnapshotTask(GraphView component,
                                     GraphView snapshotOwner,
                                     boolean animate,
                                     Easing method, long duration, AnimationListener listener, GraphView clip) {
        super(method, duration);

        this.component = component;
        this.snapshotOwner = snapshotOwner;
        this.animate = animate;
        this.listener = listener;
        this.clip = clip;
    }

    public void start() {
        // A copy of the bounds is grown, so the component's own rectangle is never changed.
        final Rectangle viewport = new Rectangle(component.getBounds());
        viewport.grow(10, 10);

        // The integer argument is the larger of the rounded width and height quarters, capped at
        // 16. A component of 180x80 grows to 200x100, giving min(16, max(50, 25)) = 16; a grown
        // 40x20 gives 10.
        this.image = SnapshotImage.create(AnimationSupport.capture(component, viewport, clip), viewport, Math.min(16,
                        Math.max((int) (Math.rint(viewport.getWidth()
                                                  / 4)),
                                 (int) (Math.rint(viewport.getHeight()
                                                  / 4)))), animate);
        snapshotOwner.add(image);

        if (listener != null) {
            listener.begin(this.image);
        }

        super.start();
    }

    public void interpolate(double progress) {
        // Needs start to have run first; before start and after stop the image is null.
        image.setProgress(progress);
    }

    public void stop() {
        if (listener != null) {
            listener.end(image);
        }
        snapshotOwner.remove(image);
        image = null;
        super.stop();
    }
}
