package app.layout.orthogonal;

import app.geom.Point;

/** Grid settings for snapping bus tracks, and point helpers. */
class PointUtil {
  /**
   * Tolerance of almostEqual, and the slack fitEnd allows, in step units, before snapping to the
   * next line.
   */
  private static final double EPS = 1e-6;
  private final boolean strict;
  private final int gap;
  private final int offset;
  private final int spacing;
  private final Reference reference;

  PointUtil(boolean strict, int gap, int offset, int spacing, Point origin) {
    this.strict = strict;
    this.gap = gap;
    this.offset = offset;
    this.spacing = spacing;
    this.reference = new Reference(origin);
  }

  boolean isStrict() { return strict; }
  int getGap() { return gap; }
  int getOffset() { return offset; }
  int getSpacing() { return spacing; }
  Reference getReference() { return reference; }

  /** The grid line anchor + k * step nearest to pos within [min, max], or NaN if none lies there. */
  static double fitRange(double pos, int anchor, int step, double min, double max) {
    // A step of 0 or less means no grid: pos is kept if it lies in the range.
    if (step <= 0) {
      return pos >= min && pos <= max ? pos : Double.NaN;
    }
    // Math.rint rounds halves to even: with anchor 0 and step 10, pos 14 gives 10, pos 15 gives 20
    // and pos 25 also gives 20.
    double p = anchor + Math.rint((pos - anchor) / step) * step;
    // Only one step of correction is made: pos 14, anchor 0, step 10 in [12, 19] goes to 10, then
    // 20, then NaN.
    if (p < min) {
      p += step;
    } else if (p > max) {
      p -= step;
    }
    return p >= min && p <= max ? p : Double.NaN;
  }

  /** The grid line at or above v (low end) or at or below v (high end). */
  static double fitEnd(double v, int anchor, int step, boolean low) {
    if (step <= 0) {
      return v;
    }
    double k = (v - anchor) / step;
    // The EPS slack keeps rounding noise from skipping a line: v 20.0000001 with step 10 as a low
    // end gives 20, not 30.
    return anchor + (low ? Math.ceil(k - EPS) : Math.floor(k + EPS)) * step;
  }

  static Point copy(Point p) {
    return new Point(p.getX(), p.getY());
  }

  static boolean almostEqual(double a, double b) {
    return Math.abs(a - b) < EPS;
  }

  /** The origin of the snapping grid. */
  static class Reference {
    private final Point origin;

    Reference(Point origin) {
      this.origin = origin;
    }

    Point getOrigin() {
      return origin;
    }
  }
}
