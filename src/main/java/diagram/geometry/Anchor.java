package diagram.geometry;

/**
 * A one-dimensional interval: a start position and a size.
 */
public class Anchor {
  private final double position;
  private final double size;

  /**
   * The end is position + size, e.g. 3 and 4 span 3 to 7.
   */
  public Anchor(double position, double size) {
    this.position = position;
    this.size = size;
  }

  public double position() {
    return position;
  }

  public double size() {
    return size;
  }
}
