package app.layout.radial;

import app.layout.Graph;
import app.geom.Bounds;
import app.graph.Node;

class NodePairCheck {

    private final OrganicCyclicLayouter owner;

    Node source, target;
    
    /**
     * Creates a new pair.
     * @param source the first node
     * @param target the second node
     */
    NodePairCheck(OrganicCyclicLayouter owner, Node source, Node target) {
    this.owner = owner;
    this.source = source;
      this.target = target;
    }
    
    /**
     * Determines whether the two nodes are closer than the given threshold,
     * or, for a non-positive threshold, whether their bounds intersect.
     * @param threshold the threshold
     * @return if within the specified range
     */
    boolean isWithin(double threshold) {
      // Bounds are read from the owner's graph on every call, so the result follows the nodes'
      // current positions.
      Graph g = owner.getGraph();
      // A zero or negative threshold switches from a distance test to an overlap test. Bounds that
      // only touch count as whatever Bounds.intersects decides.
      if(threshold > 0)
        return g.getBounds(source).distanceTo(g.getBounds
                       (target)) < threshold;
      else
        return Bounds.intersects(g.getBounds(source), g.getBounds(target));
    }
  }
