package app.layout.tree;

import app.layout.Graph;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Places the ports of a node's incoming and outgoing edges.
 */
class PortPlacer implements PortAssignment {

    
  
    /* (non-Javadoc)
     * @see PortAssignment#placePorts(LayoutGraph, Node)
     */
    public void placePorts(Graph graph, Node node) {
        TreePlacer placer = (TreePlacer) graph.getDataProvider(PartitionContext.PLACER_KEY).get(node);
        
        LayoutConfig config = LayoutConfig.DEFAULT;
        if(placer instanceof AbstractTreeLayouter) {
            config = ((AbstractTreeLayouter) placer).getConfig();
        }
        
        NodeBox nodeSize = new NodeBox(config.getTransform(), graph.getLayout(node));
        
        
        // Only the first incoming edge is aligned.
        if(0 < node.inDegree()) {
            alignPorts(node, graph, nodeSize);
        }
        
        if(0 < node.outDegree()) {
            spreadPorts(node, graph, nodeSize);
        }
    }


      /**
   * Distributes ports over the node perimeter according to this.spread
   */
  protected void spreadPorts(Node node, Graph graph, NodeBox nodeSize) {
    
      // All outgoing ports share one point at the bottom center, half the height below it.
      if(SPREAD_NONE == spread) {
      Point p = new Point(0,nodeSize.getHeight() * 0.5);
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        graph.setSourcePointRel(ec.edge(), p);
      }
      return;
    }
    
    
    if(SPREAD_FIXED == spread) {
      int bottomPorts = node.outDegree();
      double spread = nodeSize.getWidth();
      double lx = -0.5*spread;
      double rx = 0.5*spread;
      // Slot width is width/(n+1); for width 100 and 3 edges it is 25. Even indices fill from the
      // left end, odd indices from the right: x = -25, 25, 0.
      spread /= (bottomPorts + 1);
      
      double ly = 0.5*nodeSize.getHeight();
      int i = 0;
      for(EdgeCursor oe = node.outEdges(); oe.ok(); oe.next(), ++i) {
          if(i % 2 == 0) {
              graph.setSourcePointRel(oe.edge(), new Point(lx + (1 + i / 2) * spread, ly));
          } else {
              graph.setSourcePointRel(oe.edge(), new Point(rx - ((i + 1) / 2) * spread, ly));
          }
      }
      return;
    }
    
    int outgoingPorts = node.outDegree();
    double spread = nodeSize.getWidth();
    double lx = -0.5*spread;
    spread /= (outgoingPorts + 1);
    
    if(SPREAD_ALTERNATE == this.spread) {
        // Mirrored so ports run right to left; for width 100 and 3 edges x = 25, 0, -25.
        lx *= -1;
        spread *= -1;
    }
    
    double ly = 0.5*nodeSize.getHeight();
    // i starts at 1 so no port lies on a node corner; for width 100 and 3 edges x = -25, 0, 25.
    int i = 1;
    for(EdgeCursor oe = node.outEdges(); oe.ok(); oe.next(), ++i) {
        
      graph.setSourcePointRel(oe.edge(), new Point(lx + i * spread, ly));
    }
  }

  
  private final byte alignment;
  private final byte spread;
  
  
  
  /**
   * Places the port at the top center of the node.
   */
  static final byte ALIGN_START = 0;

  /**
   * Places the port half the node's width to the right of its center.
   */
  static final byte ALIGN_END = 1;
  
  /**
   * Places the port half the node's width to the left of its center.
   */
  static final byte ALIGN_CENTER = 2;

  /**
   * Alternates between {@link #ALIGN_END} and {@link #ALIGN_CENTER} over the
   * outgoing edges of the parent.
   */
  static final byte ALIGN_FIXED = 3;
  
  /**
   * Places all outgoing ports at the bottom center.
   */
  static final byte SPREAD_NONE = 0;
  
  /**
   * Distributes the outgoing ports evenly from left to right.
   */
  static final byte SPREAD_EVEN = 1;
  /**
   * Distributes the outgoing ports evenly from right to left.
   */
  static final byte SPREAD_ALTERNATE = 2;
  /**
   * Distributes the outgoing ports alternately from both ends towards the center.
   */
  static final byte SPREAD_FIXED = 3;
  
  /**
   * Constructs a new port adjuster that performs the given alignment and
   * spread.
   * @param align one of {@link #ALIGN_START}, {@link #ALIGN_END}, {@link #ALIGN_CENTER}, {@link #ALIGN_FIXED}
   * @param ports one of {@link #SPREAD_NONE}, {@link #SPREAD_EVEN}, {@link #SPREAD_ALTERNATE}, {@link #SPREAD_FIXED}
   */
  PortPlacer(byte align, byte ports) {
    alignment = align;
    spread = ports;
  }


 
  
  /**
   * Sets the port of the node's incoming edge according to the alignment
   * of this strategy.
   * 
   * @param node node
   * @param graph graph
   * @param nodeSize size of the node
   */
  protected void alignPorts(Node node, Graph graph, NodeBox nodeSize) {
      Edge ie = node.firstInEdge();
      
      byte align = alignment;
      if(ALIGN_FIXED == align) {
          // parity of the parent's outgoing edges before the incoming edge
          int ambCt = 1;
          for(EdgeCursor rec = ie.source().outEdges(); rec.ok(); rec.next()) {
              Edge xe = rec.edge();
              if(xe.target() == node) {
                  break;
              }
              ambCt = 1 - ambCt;
          }
          
          align = ambCt != 0 ? ALIGN_END : ALIGN_CENTER;
      }
      
      
      switch(align) {
          case ALIGN_END: {
              graph.setTargetPointRel(ie, new Point(0.5 * nodeSize.getWidth(), 0.0)); return;
          }
          case ALIGN_CENTER: {
              graph.setTargetPointRel(ie, new Point(-0.5 * nodeSize.getWidth(), 0.0)); return;
          }
      }
      
      // ALIGN_START and any unknown alignment put the port at the top center.
      graph.setTargetPointRel(ie, new Point(0.0, -0.5 * nodeSize.getHeight()));
  }


}
