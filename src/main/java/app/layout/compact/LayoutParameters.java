package app.layout.compact;

/**
 * Settings an IterativeLayouter hands to its stages: alpha scales every move, the gap factor
 * scales the distance below which two nodes push each other apart.
 */
public class LayoutParameters {
  /**
   * Both default to 1, so an unset parameter leaves moves and the push-apart distance unscaled.
   */
  private double alpha = 1;
  private double gapFactor = 1;

  public double getAlpha() { return alpha; }

  public void setAlpha(double alpha) { this.alpha = alpha; }

  public double getGapFactor() { return gapFactor; }

  public void setGapFactor(double gapFactor) { this.gapFactor = gapFactor; }
}
