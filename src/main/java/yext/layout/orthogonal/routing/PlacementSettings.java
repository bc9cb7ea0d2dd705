package yext.layout.orthogonal.routing;

/** Settings of the edge placement and routing stages of the orthogonal core. */
public class PlacementSettings {
    /**
     * Node provider of the side where all edges of a node attach: 0 top, 1 right, 2 bottom, 3 left;
     * any other value leaves the side free.
     */
    public static final Object SIDE_KEY = "yext.layout.orthogonal.routing.PlacementSettings.SIDE_KEY";

    /**
     * Off by default; the placers read it as isPreferStraight, and it only acts on a side with a
     * single port.
     */
    private boolean preferStraight;
    /**
     * Defaults to 25.
     */
    private int spacing = 25;
    private short secondarySide;
    private short secondaryAxis;
    /**
     * Defaults to 2, so ports are spread along each side unless set otherwise.
     */
    private int mode = 2;
    /**
     * Defaults to false, so placement and routing do nothing until this is set.
     */
    private boolean active;

    public boolean isPreferStraight() { return preferStraight; }

    public void setPreferStraight(boolean preferStraight) { this.preferStraight = preferStraight; }

    public int getSpacing() { return spacing; }

    public void setSpacing(int spacing) { this.spacing = spacing; }

    /** The side (0 top, 1 right, 2 bottom, 3 left) a self-loop leaves its node from. */
    public short getSecondarySide() { return secondarySide; }

    /**
     * sideOf masks the value with 3, so 5 acts as 1 (right) and no value falls outside 0 to 3.
     */
    public void setSecondarySide(short side) { secondarySide = side; }

    /** The axis that wins when the other node lies diagonally: 0 horizontal, 1 vertical. */
    public short getSecondaryAxis() { return secondaryAxis; }

    /**
     * Only 0 picks horizontal on a tie; every other value picks vertical.
     */
    public void setSecondaryAxis(short axis) { secondaryAxis = axis; }

    /** Port placement: 0 at the node centre, 1 one port per side, 2 or more spread along the side. */
    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    /** Whether the stages place and route at all; inactive settings keep the edges as they are. */
    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
