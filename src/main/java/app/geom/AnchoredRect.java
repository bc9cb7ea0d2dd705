package app.geom;

/**
 * A rectangle of fixed size placed by its anchor, the centre.
 */
public class AnchoredRect {
  private final double width;
  private final double height;
  /**
   * The centre is (0, 0) until setAnchor is called; the size never changes.
   */
  private double anchorX;
  private double anchorY;

  public AnchoredRect(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /** The centre. */
  public Point getAnchor() {
    return new Point(anchorX, anchorY);
  }

  public void setAnchor(double x, double y) {
    anchorX = x;
    anchorY = y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
