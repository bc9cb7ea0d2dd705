package app.layout.compact;

import app.layout.organic.compact.CompactContext;
import app.layout.organic.compact.CompactStage;

/**
 * A stage that applies a force model with a strength that changes over the run: it goes from
 * start to end (FORWARD) or from end to start (REVERSED), linearly (LINEAR) or along the square of
 * the progress (FUNCTION), and is scaled by the weight (and by end when end exceeds 1).
 */
public class Interpolator implements CompactStage {
  public static final byte LINEAR = 0;
  public static final byte FUNCTION = 1;
  /**
   * FORWARD and REVERSED reuse the values of LINEAR and FUNCTION; they set mode, not kind.
   */
  public static final byte FORWARD = 0;
  public static final byte REVERSED = 1;

  /** A force model the interpolator drives. */
  public interface Model {
    void addForces(CompactContext context, double strength);
  }

  private final Model function;
  private final byte kind;
  private final double start;
  private final double end;
  private double weight = 1;
  private byte mode = FORWARD;

  public Interpolator(Model function, byte kind, double start, double end) {
    this.function = function;
    this.kind = kind;
    this.start = start;
    this.end = end;
  }

  public Model getFunction() { return function; }

  public void setWeight(double weight) { this.weight = weight; }

  public void setMode(byte mode) { this.mode = mode; }

  /** The strength at the given progress (0 to 1). */
  public double strengthAt(double progress) {
    // With FUNCTION, progress 0.5 counts as 0.25, so the change starts slowly.
    double t = kind == FUNCTION ? progress * progress : progress;
    if (mode == REVERSED) t = 1 - t;
    double s = start + (end - start) * t;
    // When end exceeds both start and 1, the strength is divided by end. With start 0, end 4 and
    // linear progress 0.5, s = 2, giving 0.5 times the weight.
    return weight * (end > start && end > 1 ? s / end : s);
  }

  public void apply(LayoutParameters settings, CompactContext context) {
    function.addForces(context, strengthAt(context.getProgress()));
  }
}
