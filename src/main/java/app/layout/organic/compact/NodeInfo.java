package app.layout.organic.compact;

/** Per-node state of an iterative layout: the node's size (diameter) and the force on it. */
public class NodeInfo {
  private double size;
  /**
   * Package-visible, so classes in this package can also write the force directly.
   */
  double dx;
  double dy;

  public double getSize() { return size; }

  public void setSize(double size) { this.size = size; }

  /**
   * Forces add up until clearForce resets both parts.
   */
  public void addForce(double fx, double fy) {
    dx += fx;
    dy += fy;
  }

  public double getForceX() { return dx; }

  public double getForceY() { return dy; }

  public void clearForce() {
    dx = 0;
    dy = 0;
  }
}
