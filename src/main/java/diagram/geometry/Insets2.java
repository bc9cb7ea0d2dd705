package diagram.geometry;

/**
 * Insets along one axis: the space before (top) and after (bottom) an item.
 */
public class Insets2 {
  public final double before;
  public final double after;

  public Insets2(double before, double after) {
    this.before = before;
    this.after = after;
  }

  /** The vertical part of box insets (top and bottom); no insets for any other value. */
  public static Insets2 of(Object value) {
    // One-axis insets are returned as they are, not copied.
    if (value instanceof Insets2) {
      return (Insets2) value;
    }
    app.geom.Insets2 box = app.geom.Insets2.from(value);
    // Only top and bottom are kept. Anything from cannot read gives zero insets.
    return box == null ? new Insets2(0, 0) : new Insets2(box.top, box.bottom);
  }
}
