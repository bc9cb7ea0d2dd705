/*
 * Holds the mutable options of a polyline path search, with defaults of 3 for both minimal
 * distances, 5 for the first segment length and 10 for the last.
 */
package app.layout.router.polyline;

/**
 * Settings of the path search: the monotonic restriction (0 none, 1 vertical, 2 horizontal,
 * 3 both), the minimal distances and the cost weights.
 */
public class RoutingSettings {
    /**
     * Starts at 0, meaning no restriction, because a byte field defaults to zero until
     * setMonotonicRestriction is called.
     */
    private byte monotonicRestriction;
    private double minimalEdgeToEdgeDistance = 3;
    private double minimalNodeCornerDistance = 3;
    private double minimalFirstSegmentLength = 5;
    private double minimalLastSegmentLength = 10;
    /**
     * Created once with the settings and never replaced, so weights are changed by editing the
     * returned instance, and every holder of it sees those edits.
     */
    private final PenaltySettings penaltySettings = new PenaltySettings();

    public byte getMonotonicRestriction() {
        return monotonicRestriction;
    }

    public void setMonotonicRestriction(byte monotonicRestriction) {
        this.monotonicRestriction = monotonicRestriction;
    }

    public double getMinimalEdgeToEdgeDistance() {
        return minimalEdgeToEdgeDistance;
    }

    public void setMinimalEdgeToEdgeDistance(double d) {
        this.minimalEdgeToEdgeDistance = d;
    }

    public double getMinimalNodeCornerDistance() {
        return minimalNodeCornerDistance;
    }

    public void setMinimalNodeCornerDistance(double d) {
        this.minimalNodeCornerDistance = d;
    }

    public double getMinimalFirstSegmentLength() {
        return minimalFirstSegmentLength;
    }

    public void setMinimalFirstSegmentLength(double d) {
        this.minimalFirstSegmentLength = d;
    }

    public double getMinimalLastSegmentLength() {
        return minimalLastSegmentLength;
    }

    public void setMinimalLastSegmentLength(double d) {
        this.minimalLastSegmentLength = d;
    }

    public PenaltySettings getPenaltySettings() {
        return penaltySettings;
    }

    /**
     * Returns the same object as getPenaltySettings, so both names reach one shared set of
     * weights.
     */
    public PenaltySettings getCostSettings() {
        return penaltySettings;
    }
}
