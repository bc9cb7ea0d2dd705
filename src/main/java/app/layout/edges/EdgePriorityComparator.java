package app.layout.edges;

import app.geom.Point;

/**
 * Orders edges by a priority computed from the position of their source node
 * within its layer and the offset of their target point.
 * <p>
 *  Immutable. All priorities are computed on construction.
 * </p>
 */
final class EdgePriorityComparator implements java.util.Comparator {
  /**
   * Indexed by edge index and sized from the graph's edge count at construction time.
   */
  private final float[] priorities;
  
  /**
   * Creates a new priority comparator.
   * @param graph the graph whose edges are to be compared.
   * @param ns the layers whose nodes are processed.
   * @param cp provides the port constraints of the edges.
   */
  public EdgePriorityComparator(final app.layout.Graph graph, final NodeSequence ns, 
      final ConstraintProvider cp) {
    priorities = new float[graph.edgeCount()];
    
    //process the layers
    for (int i = 0; i < ns.size(); ++i) {
      final ChainElement ce = ns.getLayer(i);
      
      //process the nodes
      int pos = 0;
      // pos is the node's 0-based place in its layer and forms the integer part of each priority.
      for (app.graph.ListCell lc = ce.getList().firstCell(); lc != null; lc = lc.next(), pos++) {
        final app.graph.Node n = (app.graph.Node)lc.getInfo();
        
        //process the outgoing edges
        for (app.graph.Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          final app.layout.ByteFlag inport = cp.getEdgeData(e).getOutPorts();
          Point bb = graph.getTargetPoint(e);
          
          final float candidatePriority;
          // Only weak out-ports on sides 4 and 8 use the target y; side 8 is negated so those
          // edges sort lower. All others use the target x.
          if (inport != null && !inport.isStrong()) {
            switch (inport.getSide()) {
              case 4:
                candidatePriority = 0.3f + (float) (bb.y / 10000.0);
                break;
              case 8:
                candidatePriority = -0.3f - (float) (bb.y / 10000.0);
                break;
              default:
                candidatePriority = (float) (bb.x / 10000.0);
                break;
            }
          } else {
            candidatePriority = (float) (bb.x / 10000.0);
          }
          // For example, pos 2 with side 4 and target y 500 gives 2 + 0.3 + 0.05 = 2.35.
          priorities[e.index()] = pos + candidatePriority;
        }
      }

    }
  }
  
  public int compare(final Object o1, final Object o2) {
    return app.util.Sorting.compare(
        priorities[((app.graph.Edge)o1).index()],
        priorities[((app.graph.Edge)o2).index()]);
  }
}
