package app.layout;

/**
 * A swimlane with its order among the lanes.
 */
class Swimlane {
    private final double order;

    /**
     * The order is fixed at construction and never changes afterwards.
     */
    Swimlane(double order) {
        this.order = order;
    }

    public double getOrder() {
        return order;
    }
}
