package app.layout;

import app.layout.routing.model.SpacingPolicy;

/**
 * A placement step that keeps the placed elements apart by a spacing policy. GridLayouter passes
 * its grid size on to one when it is installed; nothing in this library installs one yet.
 */
public class GridPlacement {
    /**
     * One policy per placement; getPolicy always returns this same instance, so settings made on
     * it stay.
     */
    private final Policy policy = new Policy();

    public Policy getPolicy() {
        return policy;
    }

    /** The settings of the placement step. */
    public static class Policy {
        private SpacingPolicy spacing;

        public void setSpacing(SpacingPolicy spacing) {
            this.spacing = spacing;
        }
    }
}
