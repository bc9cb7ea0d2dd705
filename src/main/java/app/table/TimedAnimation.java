/*
 * Base class for animations that record view values into a pending ViewState on every step. The
 * zoom scaler is set to the step value first, and then the two input ranges and the two offset
 * transforms are read into six slots. stop tells the listener, removes pending from the owner and
 * drops it.
 */
package app.table;

import a.transform.Range;
import a.transform.Scaler;
import a.transform.Transform;

// a time-driven AnimationBase over a view state: each step sets the scaler and stores the
// input ranges and the two offsets into the pending state
abstract class TimedAnimation extends AnimationBase {
    final GraphView document;
    final GraphView owner;
    final Range xInput;
    final Range yInput;
    final Transform xOffset;
    final Transform yOffset;
    final Scaler zoom;
    final AnimationListener listener;
    ViewState pending;
    boolean active;
    GraphView mode;

    TimedAnimation(GraphView dest, GraphView owner, Range xrange, Range yrange, Transform xofs, Transform yofs, Scaler s, Easing method, long duration,
                   AnimationListener lst, GraphView mode) {
        super(method, duration);
        this.document = dest;
        this.owner = owner;
        this.xInput = xrange;
        this.yInput = yrange;
        this.xOffset = xofs;
        // Only the y offset is wrapped in a LinkedTransform bound to this animation; the x offset
        // is used as given.
        this.yOffset = new LinkedTransform(this, yofs);
        this.zoom = s;
        this.listener = lst;
        this.active = true;
        this.mode = mode;
    }

    /**
     * pending must be set before any step, because storeState writes into its values array.
     */
    public void interpolate(double scale) {
        zoom.setScale(scale);
        storeState(pending);
    }


    public void stop() {
        if (listener != null) {
            listener.end(pending);
        }
        owner.remove(pending);
        pending = null;
        super.stop();
    }

    /**
     * Slot layout: 0 and 1 are the x and y input values, 2 and 3 the x offset's x and y, and 4 and
     * 5 the y offset's x and y.
     */
    void storeState(ViewState pending) {
        ViewState.getValues(pending)[0] = xInput.getValue();
        ViewState.getValues(pending)[1] = yInput.getValue();
        ViewState.getValues(pending)[2] = xOffset.getX();
        ViewState.getValues(pending)[3] = xOffset.getY();
        ViewState.getValues(pending)[4] = yOffset.getX();
        ViewState.getValues(pending)[5] = yOffset.getY();
    }
}
