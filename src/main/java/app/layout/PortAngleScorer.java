/*
 * An owner that is a LabelSource scores 1.0; for edge labels the preferred side becomes a target
 * ratio (side 1 gives 0.0, side 2 gives 1.0, otherwise 0.5), the current ratio comes from a slider
 * parameter or a position code bucketed to 0.05, 0.5 or 0.95, and the score is 1 - 2|preferred -
 * current|, so preferred 0.0 with current 0.95 scores -0.9.
 */
package app.layout;

/**
 * Scores a candidate by comparing its position along the edge with the
 * preferred side.
 *
 */
public class PortAngleScorer implements EdgeScorer {

  public PortAngleScorer() {
  }

  /**
   * Scores the supplied {@link LabelCandidate}.
   * @param endNode the candidate to score
   * @return 1.0-|preferred-current|*2.0
   */
  public double score(LabelCandidate endNode) {
    LabelLayout obstacle = endNode.getOwner();
    if (obstacle instanceof LabelSource) {
      return 1.0;
    }
    EdgeLabelLayout labelLayout = (EdgeLabelLayout) obstacle;
    byte side = labelLayout.getPreferredPlacement().getSideOfEdge();
    RoutingProvider fragment = labelLayout.getModel();
    double preferred = 0.5;
    switch (side) {
      case 1:
        preferred = 0.0;
        break;
      case 2:
        preferred = 1.0;
        break;
      case 4:
        preferred = 0.5;
        break;
    }
    double current = 0;
    if (fragment instanceof SliderModel) {
      current = ((SliderParameter) endNode.getParameter()).getRatio();
    }
    if (fragment instanceof PositionModel) {
      Integer edgePos = (Integer) endNode.getParameter();
      // Codes outside the three groups leave current at 0.
      switch (edgePos) {
        case 1:
        case 8:
        case 64:
          current = 0.05;
          break;
        case 2:
        case 16:
        case 128:
          current = 0.5;
          break;
        case 4:
        case 32:
        case 256:
          current = 0.95;
          break;
      }
    }
    return 1.0 - Math.abs((preferred - current) * 2.0);
  }
}
