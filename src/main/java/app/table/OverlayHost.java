package app.table;

/** The state of a link being dragged on a view: offset from the view point, extent and direction. */
public class OverlayHost {
    final GraphView view;
    /**
     * All values start at 0 until code in this package sets them. The offsets are measured from
     * the view point of the view.
     */
    double offsetX;
    double offsetY;
    double deltaX;
    double deltaY;
    double directionX;
    double directionY;

    public OverlayHost(GraphView view) {
        this.view = view;
    }

    /**
     * These accessors read the fields directly; no value is copied or checked.
     */
    static GraphView getView(OverlayHost h) { return h.view; }
    static double getOffsetX(OverlayHost h) { return h.offsetX; }
    static double getOffsetY(OverlayHost h) { return h.offsetY; }
    static double getDeltaX(OverlayHost h) { return h.deltaX; }
    static double getDeltaY(OverlayHost h) { return h.deltaY; }
    static double getDirectionX(OverlayHost h) { return h.directionX; }
    static double getDirectionY(OverlayHost h) { return h.directionY; }
}
