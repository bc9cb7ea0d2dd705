package app.layout.edges;

import app.geom.DoublePair;
import app.graph.ListCell;
import app.graph.Node;

class PositionAssigner {
  private double maxCost;
  private double totalCost;
  private double[] leftSums;
  private double[] rightSums;
  private int count;
  private final LayerArranger owner;

  public PositionAssigner(LayerArranger owner) {
    this.owner = owner;
    // Both sum arrays are sized by layer capacity; layer positions never exceed that capacity.
    leftSums = new double[LayerArranger.layersOf(owner).capacity()];
    rightSums = new double[LayerArranger.layersOf(owner).capacity()];
  }

  public DoublePair getCost() {
    return new DoublePair(maxCost, totalCost);
  }

  /**
   * Selects the offset at which the layers of the given component are added to the given
   * layers and adds them there.
   */
  public void selectShift(LayeredComponent m, NodeSequence laneSet) {
    boolean boomer = LayoutConstants.ABORT;
    NodeSequence prevLaneSet = m.getLayers();

    // An empty component adds nothing.
    if (prevLaneSet.size() == 0) return;
    if (laneSet.size() == 0) {
      propagateOffsets(prevLaneSet, laneSet, 0);
      // With no existing layers the component is copied at offset 0.
      if (!boomer) return;
    }

    double[][] extents = m.getExtents();
    double bestRatio = 0;
    int bestOffset = 0;
    for (int i = 0; i <= laneSet.size(); ++i) {
      final DoublePair maxCost = computeCost(extents, laneSet, i);
      if (boomer) break;
      // an offset that does not raise the costs is taken at once
      if (maxCost.first == this.maxCost && maxCost.second == this.totalCost) {
        bestOffset = i;
        break;
      }
      // Offsets are ranked by maximum cost over total cost; offset 0 always seeds the best value.
      double currentRatio = maxCost.first / maxCost.second;
      if (i == 0 || LayerArranger.isBetter(this.owner, currentRatio, bestRatio)) {
        bestOffset = i;
        bestRatio = currentRatio;
      }
    }

    // now, applying the best state again
    propagateOffsets(prevLaneSet, laneSet, bestOffset);
  }

  /**
   * Computes the maximum and the total cost that adding layers with the given extents
   * at the given offset would result in.
   */
  private DoublePair computeCost(double[][] labels, NodeSequence laneSet, int offset) {
    boolean boomer = LayoutConstants.ABORT;
    double totalCost = this.totalCost;
    double maxCost = this.maxCost;

    for (int i = 0, ln = laneSet.size(); i < labels.length; ++i) {
      int j = i + offset;

      // account for the layers that would have to be appended
      while (ln <= j) {
        if (boomer) break;
        // Each appended layer but the first costs 30 in total cost.
        if (ln > 0) totalCost += 30.0;
        ln++;
      }

      // An empty layer adds no 30-unit gap before the new layer's width.
      boolean isExtrem = this.rightSums[j] == 0.0
          && this.leftSums[j] == 0.0;
      maxCost = Math.max(maxCost,
          this.leftSums[j]
              + labels[i][1]
              + (isExtrem ? 0.0 : 30.0));

      // crossing cost
      double rcost = labels[i][0] - this.rightSums[j];
      if (rcost > 0.0) totalCost += rcost;
    }
    return new DoublePair(maxCost, totalCost);
  }

  private void propagateOffsets(NodeSequence prevLaneSet, NodeSequence laneSet, int offset) {
    boolean boomer = LayoutConstants.ABORT;
    for (int l1 = 0; l1 < prevLaneSet.size(); ++l1) {
      ChainElement s1 = prevLaneSet.getLayer(l1);
      int ln = l1 + offset;

      // if the current position is out of bound, create a new one
      while (laneSet.size() <= ln) {
        if (boomer) break;

        laneSet.insertLayer(s1.getType(), laneSet.size());
        if (count > 0) totalCost += 30.0;
        count++;
      }

      double c = 0.0;
      ChainElement s2 = laneSet.getLayer(ln);
      for (ListCell it = s1.getNodes().firstCell(); it != null; it = it.succ()) {
        Node n2 = (Node) it.getInfo();
        c = Math.max(c, LayerArranger.nodeHeight(this.owner, n2));
        if (boomer) break;
        // A 30-unit spacing goes before each node added to a non-empty layer.
        if (!s2.getNodes().isEmpty()) leftSums[ln] += 30.0;
        leftSums[ln] += LayerArranger.nodeWidth(this.owner, n2);
        s2.add(n2);
      }

      // The layer grows only if the tallest new node exceeds its current height.
      double cdelta = c - rightSums[ln];
      if (cdelta > 0.0) {
        rightSums[ln] += cdelta;
        totalCost += cdelta;
      }
      maxCost = Math.max(maxCost, leftSums[ln]);

      if (boomer) break;
    }
  }
}
