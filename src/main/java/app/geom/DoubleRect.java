package app.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A border line: a profile over one axis made of closed pieces [from, to], each with a value on
 * the other axis (e.g. the bottom y of a shape over x, or its right x over y). Pieces are sorted,
 * do not overlap and may be zero-length. A piece made by the four-argument constructor is sloped:
 * it runs from value v1 at from to v2 at to and is merged as its box (its lower value into a
 * minimum, its higher value into a maximum).
 */
public class DoubleRect {
  /** The pieces, each {from, to, low, high}, sorted by from. */
  private List pieces = new ArrayList();

  /** The whole axis at the given value. */
  public DoubleRect(double value) {
    // -Double.MAX_VALUE and Double.MAX_VALUE mark unbounded ends; wide keeps them fixed under
    // translate and extend.
    this(-Double.MAX_VALUE, Double.MAX_VALUE, value);
  }

  /** One piece from..to at the given value. */
  public DoubleRect(double from, double to, double value) {
    this(from, to, value, value);
  }

  /** One sloped piece from (from, v1) to (to, v2). */
  public DoubleRect(double from, double to, double v1, double v2) {
    // The ends are ordered, so a piece given right to left is the same piece. Only the box of the
    // slope is kept, not its direction.
    pieces.add(new double[] {Math.min(from, to), Math.max(from, to), Math.min(v1, v2), Math.max(v1, v2)});
  }

  private DoubleRect() {
  }

  /** Keeps the lower value of this line and the piece from..to at value. */
  public void mergeMin(double from, double to, double value) {
    merge(new DoubleRect(from, to, value), false);
  }

  /** Keeps the higher value of this line and the piece from..to at value. */
  public void mergeMax(double from, double to, double value) {
    merge(new DoubleRect(from, to, value), true);
  }

  public void addMinSegment(double from, double to, double value) {
    mergeMin(from, to, value);
  }

  public void addMaxSegment(double from, double to, double value) {
    mergeMax(from, to, value);
  }

  public void mergeMin(DoubleRect other) {
    merge(other, false);
  }

  public void mergeMax(DoubleRect other) {
    merge(other, true);
  }

  /** Merges the box of a (sloped) line: its lower values. */
  public void mergeMinRect(DoubleRect other) {
    merge(other, false);
  }

  /** Merges the box of a (sloped) line: its higher values. */
  public void mergeMaxRect(DoubleRect other) {
    merge(other, true);
  }

  /**
   * The smallest gap from this line to the other one where their ranges overlap: the minimum of
   * the other's value minus this value. Double.MAX_VALUE when the ranges do not overlap. With this
   * line as the bottom of an upper shape and the other as the top of a lower one, the result is
   * the free space between them (negative when they overlap).
   */
  public double distanceTo(DoubleRect other) {
    double d = Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      double[] p = (double[]) pieces.get(i);
      for (int j = 0; j < other.pieces.size(); j++) {
        double[] q = (double[]) other.pieces.get(j);
        // Closed ranges: pieces that only touch at an end still count as overlapping.
        if (p[0] <= q[1] && q[0] <= p[1]) {
          // Takes this piece's high value and the other piece's low value, so sloped pieces are
          // compared through their boxes.
          d = Math.min(d, q[2] - p[3]);
        }
      }
    }
    return d;
  }

  /** The lowest value; Double.MAX_VALUE for an empty line. */
  public double getMinValue() {
    double m = Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      m = Math.min(m, ((double[]) pieces.get(i))[2]);
    }
    return m;
  }

  /** The highest value; -Double.MAX_VALUE for an empty line. */
  public double getMaxValue() {
    double m = -Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      m = Math.max(m, ((double[]) pieces.get(i))[3]);
    }
    return m;
  }

  /**
   * A copy; negate turns every value v into -v, mirror turns every range [a, b] into [-b, -a].
   */
  public DoubleRect copy(boolean negate, boolean mirror) {
    DoubleRect r = new DoubleRect();
    for (int i = 0; i < pieces.size(); i++) {
      double[] p = (double[]) pieces.get(i);
      double lo = negate ? -p[3] : p[2];
      double hi = negate ? -p[2] : p[3];
      if (mirror) {
        // Mirroring reverses the order, so inserting at the front keeps the pieces sorted by from.
        r.pieces.add(0, new double[] {-p[1], -p[0], lo, hi});
      } else {
        r.pieces.add(new double[] {p[0], p[1], lo, hi});
      }
    }
    return r;
  }

  /**
   * Widens every piece by before at its start and after at its end; where widened pieces meet,
   * the higher value is kept when keepHigh is set, else the lower one.
   */
  public void extend(double before, double after, boolean keepHigh) {
    List old = pieces;
    pieces = new ArrayList();
    for (int i = 0; i < old.size(); i++) {
      double[] p = (double[]) old.get(i);
      // Each widened piece is merged into the emptied list, so widened neighbours that now overlap
      // are settled by keepHigh. E.g. [0, 2] and [3, 5] widened by 1 each overlap on [2, 3].
      DoubleRect r = new DoubleRect(wide(p[0], -before), wide(p[1], after), p[2], p[3]);
      merge(r, keepHigh);
    }
  }

  /** Moves the line by dRange along its axis and by dValue across it. */
  public void translate(double dRange, double dValue) {
    for (int i = 0; i < pieces.size(); i++) {
      double[] p = (double[]) pieces.get(i);
      p[0] = wide(p[0], dRange);
      p[1] = wide(p[1], dRange);
      p[2] += dValue;
      p[3] += dValue;
    }
  }

  /** a + d, kept at +-Double.MAX_VALUE for the ends of an unbounded line. */
  private static double wide(double a, double d) {
    if (a == Double.MAX_VALUE || a == -Double.MAX_VALUE) {
      return a;
    }
    double r = a + d;
    // Clamps a sum that overflows back to the finite end markers.
    return r > Double.MAX_VALUE ? Double.MAX_VALUE : (r < -Double.MAX_VALUE ? -Double.MAX_VALUE : r);
  }

  /**
   * Merges the other line into this one: on every part of the axis covered by either line, the
   * higher (keepHigh) or lower of the covering values is kept.
   */
  private void merge(DoubleRect other, boolean keepHigh) {
    // Every piece end of both lines becomes a cut. Between two neighbouring cuts the covering
    // pieces do not change, so one value per cut point and one per open gap suffice.
    double[] cuts = new double[2 * (pieces.size() + other.pieces.size())];
    int n = 0;
    for (int k = 0; k < 2; k++) {
      List l = k == 0 ? pieces : other.pieces;
      for (int i = 0; i < l.size(); i++) {
        double[] p = (double[]) l.get(i);
        cuts[n++] = p[0];
        cuts[n++] = p[1];
      }
    }
    java.util.Arrays.sort(cuts, 0, n);
    List out = new ArrayList();
    for (int i = 0; i < n; i++) {
      if (i > 0 && cuts[i] == cuts[i - 1]) {
        continue;
      }
      // the point piece at cuts[i], then the open piece up to the next cut
      add(out, cuts[i], cuts[i], other, keepHigh);
      // Skips repeats of the same cut to reach the next distinct one.
      int j = i + 1;
      while (j < n && cuts[j] == cuts[i]) {
        j++;
      }
      if (j < n) {
        add(out, cuts[i], cuts[j], other, keepHigh);
      }
    }
    pieces = out;
  }

  /** Appends the piece [a, b] with the value both lines give it, joining it to an equal neighbour. */
  private void add(List out, double a, double b, DoubleRect other, boolean keepHigh) {
    double[] v = valueOver(a, b, keepHigh, null, false);
    v = other.valueOver(a, b, keepHigh, v, true);
    if (v == null) {
      return;
    }
    if (!out.isEmpty()) {
      double[] last = (double[]) out.get(out.size() - 1);
      // Joins a contiguous piece with equal values to the one before it, so merging does not
      // multiply pieces.
      if (last[1] == a && last[2] == v[0] && last[3] == v[1]) {
        last[1] = b;
        return;
      }
      // a point piece equal to the piece after it is covered by that piece
      if (last[0] == last[1] && last[1] == a && a < b && (keepHigh ? last[3] <= v[1] : last[2] >= v[0])) {
        out.remove(out.size() - 1);
        add(out, a, b, other, keepHigh);
        return;
      }
      // Drops a point piece that the previous piece already covers with a value at least as good.
      if (a == b && last[1] == a && (keepHigh ? v[1] <= last[3] : v[0] >= last[2])) {
        return;
      }
    }
    out.add(new double[] {a, b, v[0], v[1]});
  }

  /**
   * Combines v with the values of this line's pieces covering [a, b] (a point when a == b, else
   * the inside of the range); returns {low, high} or null when nothing covers it. A flat piece
   * takes the box side that is kept (high or low).
   */
  private double[] valueOver(double a, double b, boolean keepHigh, double[] v, boolean flat) {
    // An open range is sampled at its midpoint. With an unbounded end a true midpoint is useless,
    // so mid picks a point inside the range instead.
    double m = a == b ? a : (a == -Double.MAX_VALUE || b == Double.MAX_VALUE ? mid(a, b) : a + (b - a) / 2);
    for (int i = 0; i < pieces.size(); i++) {
      double[] p = (double[]) pieces.get(i);
      // For an open range only pieces of non-zero length count, so a point piece affects only its
      // own point.
      if (p[0] <= m && m <= p[1] && (a == b || p[0] < p[1])) {
        // The first covering piece of this line keeps its full box. Later pieces and the other
        // line (flat) collapse to the kept side; e.g. with keepHigh, boxes {1, 4} and {2, 3} give
        // {4, 4}.
        if (v == null && !flat) {
          v = new double[] {p[2], p[3]};
        } else if (v == null) {
          double x = keepHigh ? p[3] : p[2];
          v = new double[] {x, x};
        } else {
          double x = keepHigh ? Math.max(v[1], p[3]) : Math.min(v[0], p[2]);
          v = new double[] {x, x};
        }
      }
    }
    return v;
  }

  private static double mid(double a, double b) {
    if (a == -Double.MAX_VALUE && b == Double.MAX_VALUE) {
      return 0;
    }
    // The point lies 1 inside the bounded end, e.g. (-MAX, 10) samples 9, or 0 for the whole axis.
    return a == -Double.MAX_VALUE ? b - 1 : a + 1;
  }
}
