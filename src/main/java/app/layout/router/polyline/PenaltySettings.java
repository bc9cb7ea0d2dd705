package app.layout.router.polyline;

/**
 * Cost weights of the path search. A segment costs its length in units of ten; a bend, a crossing
 * of another edge, a crossing of a foreign node and a crossing of a label cost the weights below
 * on top.
 */
public class PenaltySettings {
    private double bendPenalty = 3;
    private double crossingPenalty = 1;
    /**
     * With the defaults, one crossing of a foreign node costs as much as 1000 edge crossings or
     * about 333 bends.
     */
    private double nodeCrossingCost = 1000;
    private double labelCost = 20;

    public double getBendCost() {
        return bendPenalty;
    }

    /**
     * This weight is read back through getBendCost. setCrossingPenalty pairs with getCrossingCost
     * in the same way.
     */
    public void setBendPenalty(double bendPenalty) {
        this.bendPenalty = bendPenalty;
    }

    public double getCrossingCost() {
        return crossingPenalty;
    }

    public void setCrossingPenalty(double crossingPenalty) {
        this.crossingPenalty = crossingPenalty;
    }

    public double getNodeCrossingCost() {
        return nodeCrossingCost;
    }

    public void setNodeCrossingCost(double nodeCrossingCost) {
        this.nodeCrossingCost = nodeCrossingCost;
    }

    public double getLabelCost() {
        return labelCost;
    }

    public void setLabelCost(double labelCost) {
        this.labelCost = labelCost;
    }
}
