/*
 * Places tiny square obstacles at the port positions of edge endpoints so the router treats them
 * as occupied points. For each edge, one source of port candidates is used, in a fixed order: a
 * fixed port constraint, then per-edge candidate collections, then the port groups of the end
 * nodes. Each candidate that reports itself free and lies outside its node's box becomes a 1x1
 * obstacle centred on the point reached from the node centre by the candidate's offsets. The whole
 * pass is skipped when the graph has none of the five port-related providers.
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.geom.Bounds;
import app.geom.Point;
import app.layout.ByteFlag;
import app.layout.CandidateProvider;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PortCandidate;
import app.layout.PortInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Routing stage that registers small obstacles at the 
 * port positions of the edges.
 */
class PortCandidateStage extends AbstractRouteStage 
{
  // size of the square obstacle registered for a port
  private static final double PORT_SIZE = 1.0;
  private static final double EPSILON = 1E-6;


  public void bind(RouteContext context, PolylineRouter router) 
  {
    super.bind(context, router);
    
    // read relevant maps from the context
    final Graph graph = context.getGraph();
    BoolDataProvider portGroups = graph.getDataProvider(PortInfo.DP_KEY);

    BoolDataProvider portCandidates1 = 
        graph.getDataProvider(PortCandidate.SOURCE_CANDIDATES_KEY);
    BoolDataProvider portCandidates2 = 
        graph.getDataProvider(PortCandidate.TARGET_CANDIDATES_KEY);
    
    BoolDataProvider portLabels1 = 
        graph.getDataProvider(EdgeLabelKeys.SOURCE_KEY);
    BoolDataProvider portLabels2 = 
        graph.getDataProvider(EdgeLabelKeys.TARGET_KEY);

    // With all five providers absent, no edge can yield a candidate, so the edge loop is skipped.
    if (portLabels1 == null && portLabels2 == null && portGroups == null
      && portCandidates1 == null && portCandidates2 == null)
    {
      // cancel if there is nothing to say about ports
      return;
    }
    
    // for each edge 
    for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) 
    { 
      Edge edge = ec.edge();
      Node sourceNode = edge.source();
      Node targetNode = edge.target();
      
      // port candidates at source and target
      final List sources = new ArrayList();
      final List targets = new ArrayList();

	  // check fixed ports at endpoints
	  if (hasPortEdge(graph, edge)) 
      {
	    // read source and target port 
        final ByteFlag sourcePort = ByteFlag.getSource(graph, edge);
        // Each end is read on its own, so an edge may get a fixed port at one end only.
        if (sourcePort != null)
        	sources.add(createPort(sourcePort, graph, edge, true));
        final ByteFlag targetPort = ByteFlag.getTarget(graph, edge);
        if (targetPort != null)
            targets.add(createPort(targetPort, graph, edge, false)); 
      }
	  else if (hasNodePorts(graph, edge))
      {
          // Reached only without a fixed port constraint. A non-empty collection is taken whole;
          // an empty one adds nothing.
          if (portCandidates1 != null && portCandidates1.get(edge) != null) 
    	  {
      	    final Collection candidates = 
              (Collection)portCandidates1.get(edge);
    	    if (!candidates.isEmpty()) 
              sources.addAll(candidates);
    	  }
	      if (portCandidates2 != null && portCandidates2.get(edge) != null) 
	      {
		    final Collection candidates = 
              (Collection)portCandidates2.get(edge);
		    if (!candidates.isEmpty())
              targets.addAll(candidates);
    	  }
      }
      else if (hasEdgePorts(graph, edge))
      {
        // Port groups are looked up on the end nodes, not the edge, so every edge at a node gets
        // that node's full candidate set.
        if (portGroups != null && portGroups.get(sourceNode) != null) 
        {
	      PortInfo group = (PortInfo)portGroups.get(sourceNode);
	      for (Iterator i = group.candidates(); i.hasNext(); ) {
		    CandidateProvider cp = (CandidateProvider)i.next();
		    sources.add(cp.getCandidate());
          }
        }
	    if (portGroups != null && portGroups.get(targetNode) != null) 
        {
	      PortInfo group = (PortInfo)portGroups.get(targetNode);
	      for (Iterator i = group.candidates(); i.hasNext(); ) {
		    CandidateProvider cp = (CandidateProvider)i.next();
		    targets.add(cp.getCandidate());
          }
        }
      }
        
      // Source and target lists are handled alike, each against its own end node's box and centre.
      for (int i = 0; i < sources.size(); ++i) 
      {
    	PortCandidate port = (PortCandidate)sources.get(i);
        boolean free = port.isFree();
        // Both tests must pass: the candidate has to report itself free, and its point has to fall
        // outside the slightly enlarged node box.
        if (free &&  isPortFree(graph, sourceNode, port)) 
        {
          Point portPosition = portPosition(port, sourceNode);
          // Centred square; a port at (130,50) gives bounds (129.5, 49.5, 1, 1).
          final Bounds bounds = new Bounds(
              portPosition.getX() - PORT_SIZE / 2, 
              portPosition.getY() - PORT_SIZE / 2, 
              PORT_SIZE, PORT_SIZE);
          // The owner object is new for each port, so every obstacle gets its own entry in the
          // router's owner map.
          router.addPath(bounds, new PortObstacle(null));
        }
      }
      for (int i = 0; i < targets.size(); ++i) 
      {
    	PortCandidate port = (PortCandidate)targets.get(i);
        boolean free = port.isFree();
        if (free &&  isPortFree(graph, targetNode, port)) 
        {
          Point portPosition = portPosition(port, targetNode);
          final Bounds bounds = new Bounds(
              portPosition.getX() - PORT_SIZE / 2, 
              portPosition.getY() - PORT_SIZE / 2, 
              PORT_SIZE, PORT_SIZE);
          router.addPath(bounds, new PortObstacle(null));
        }
      }
    }
  }


  /**
   * Does the edge have a source or target port for the endpoints?
   */
  private boolean hasPortEdge(Graph graph, Edge edge) 
  {
    return ByteFlag.hasConstraint(graph, edge);
  }
  
  
  /**
   * Does the edge have any port candidates at all?
   */
  private boolean hasNodePorts(Graph graph, Edge edge) 
  {
    final BoolDataProvider candidates1 = 
        graph.getDataProvider(PortCandidate.SOURCE_CANDIDATES_KEY);
    final BoolDataProvider candidates2 = 
        graph.getDataProvider(PortCandidate.TARGET_CANDIDATES_KEY);
    // True when either end has a candidate entry, so the branch is taken even when only one side
    // has candidates.
    return (candidates1 != null && candidates1.get(edge) != null)
        || (candidates2 != null && candidates2.get(edge) != null);
  }
  
  
  /**
   * Do the endpoints of the edge have port groups?
   */
  private boolean hasEdgePorts(Graph graph, Edge edge) 
  {
    final BoolDataProvider portGroups = 
        graph.getDataProvider(PortInfo.DP_KEY);
    // True when either end node has a port group.
    return portGroups != null && (
           portGroups.get(edge.source()) != null
        || portGroups.get(edge.target()) != null);
  }
  

  static Point portPosition(
      PortCandidate portCandidate, Node node)
  {
    // The offsets of a candidate are relative to the node centre, not its corner.
    Point nodePosition = ((Graph)node.getGraph()).getCenter(node);
    final double x = nodePosition.getX() + portCandidate.getXOffset();
    final double y = nodePosition.getY() + portCandidate.getYOffset();
    return new Point(x, y);
  }


  /**
   * Does the port lie outside of the slightly enlarged node bounds?
   */
  private boolean isPortFree(Graph layout, Node node, PortCandidate portOccupied) 
  {
    NodeBox leaf = layout.getNodeBox(node);
    // The box is grown by EPSILON so points on the border, or within rounding of it, count as
    // inside.
    final Bounds bounds = new Bounds(
      leaf.getX() - EPSILON, 
      leaf.getY() - EPSILON, 
      leaf.getWidth() + 2*EPSILON, 
      leaf.getHeight() + 2*EPSILON);
    
    // For a node centred at (100,50) with width 40 the grown box spans x about 80..120; an offset
    // of (30,0) gives (130,50), outside, so the port is free.
    Point nodePosition = layout.getCenter(node);
    final Point p = new Point(
        nodePosition.getX() + portOccupied.getXOffset(), 
        nodePosition.getY() + portOccupied.getYOffset()
    );
    return !Bounds.contains(
      bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
      p.getX(), p.getY(), true
    );
  }


  private PortCandidate createPort(
      ByteFlag portAngle,
      Graph graph, 
      Edge edge, 
      boolean source) 
  {
    Point p = source 
        ? graph.getSourcePointRel(edge) 
        : graph.getTargetPointRel(edge);
    // A fixed angle keeps the edge's current relative end point with the flag's direction;
    // otherwise the candidate is built from the flag alone.
    return portAngle.isFixed() 
        ? PortCandidate.create(p.getX(), p.getY(), portAngle.getDirection())
        : PortCandidate.create(portAngle);
  }
  
  
}
