package a.transform;

/** Takes the scale of a view animation step. */
public interface Scaler {
    /**
     * Receives the scale of one step; no bounds are set here.
     */
    void setScale(double scale);
}
