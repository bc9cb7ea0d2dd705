/*
 * Holds one edge's route as an ordered list of path nodes plus a total cost. The public
 * constructor takes ready-made nodes. The package constructor builds them from route steps: it
 * folds consecutive steps over the same route data into one node, links each node to its
 * predecessor, records the side and segment coordinate, and for each node after the first, a
 * transition carrying the bends counted so far. toString prints the nodes in order for inspection.
 */
package layout.router.polyline;

import app.graph.Edge;
import app.layout.PlacementSide;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a polyline path of an edge.
 */
public class RoutePath 
{
  private final ArrayList nodes;
  private final double totalCost;
  private final Edge edge;

  
  public RoutePath(Edge edge, List nodes, double totalCost) 
  {
    this.edge = edge;
    // An ArrayList argument is kept as the backing list, so later changes through it show up in
    // this path; other lists are copied.
    this.nodes = nodes instanceof ArrayList 
        ? (ArrayList)nodes
        : new ArrayList(nodes);
    this.totalCost = totalCost;
  }


  RoutePath(Edge edge, List pathNodes) 
  {
    this.edge = edge;
    this.nodes = new ArrayList();
    this.totalCost = 0;
    PathNode parentNode = null;
    RouteData lastEntry = null;
    int cost = 0;
    // The outer loop runs once, since the break follows the inner pass.
    for (boolean first = true;; first = false) 
    {
      for (final Iterator i = pathNodes.iterator(); i.hasNext(); ) 
      {
        // a first step of zero length is the source
        final RouteStep step = (RouteStep)i.next();
        // Only a leading zero-length step (under 1E-6) becomes the root parent; it is not added to
        // nodes. If the first step has length, the first node has no parent.
        if (lastEntry == null && step.getInterval().getLength() < 1E-6) 
        {
          lastEntry = step.getData();
          parentNode = new PathNode(lastEntry);
          continue;
        }
        
        // skip further steps of the same route data
        if (lastEntry != null && step.getData() == lastEntry)
          continue;
        
        lastEntry = step.getData();
        
        // add next segment to the path
        final PathNode node = new PathNode(step.getData());
        node.setParent(parentNode);
        final PlacementSide side = step.getSide();
        node.setSide(side);
        if (first) 
        {
          // For the first segment, NORTH or WEST take the interval's minimum, other sides its
          // maximum: interval [10,40] gives 10 on NORTH and 40 on SOUTH.
          double direction = side == PlacementSide.NORTH || side == PlacementSide.WEST
              ? step.getInterval().getMin()
              : step.getInterval().getMax();
          node.setSegmentCost(new SegmentCost(
                  step.getCost(), direction, side.isHorizontal()));
          first = false;
        }
        else
        {
          // Later segments take their coordinate from the route data's own cost for that side, not
          // from the step interval.
          PathSide ps = PathSide.forSide(side);
          SegmentCost sc = 
              step.getData().getCost(ps);
          node.setSegmentCost(new SegmentCost(
              step.getCost(),
              sc.getCoordinate(),
              sc.isHorizontal())
          );
          
          // The flag stays set once any earlier node changed side, so it marks every node after
          // the first turn.
          node.setDirectionChanged(parentNode.isDirectionChanged() 
              || parentNode.getSide() != side);
          SegmentTransition transition = new SegmentTransition(edge, 
              parentNode.getData(),
              parentNode.getSegmentCost(),
              node.getSegmentCost(),
              parentNode.getSide(),
              node.getSide(),
              cost);
          node.setTransition(transition);
          // Each transition gets the bend total before it, then adds its own bends; with one bend
          // per turn, the third node's transition sees 1.
          cost += transition.getBendCount();
        }
        parentNode = node;
        nodes.add(node);
      }
      break;
    }
  }  
  
  
  public Edge getEdge() 
  {
    return edge;
  }
  
  
  /**
   * Returns the live list, so callers can modify the path in place.
   */
  ArrayList getNodes() 
  {
    return nodes;
  }


  public double getTotalCost() 
  {
    return totalCost;
  }


  /**
   * Returns the path node at the given index.
   */
  public PathNode getNode(int i) 
  {
    return (PathNode)nodes.get(i);
  }
  

  public void setNode(int i, PathNode node)
  {
    nodes.set(i, node);
  }
  
  
  public int indexOf(PathNode node)
  {
    return nodes.indexOf(node);
  }
  

  public int size() 
  {
    return nodes.size();
  }


  public String toString()
  {
    // Numbers use the default locale's format and are cut to two fraction digits.
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMaximumFractionDigits(2);
	StringBuffer stb = new StringBuffer();
	stb.append(edge).append(": ");
	for (int i = 0; i < nodes.size(); i++)
	{
	  PathNode n = (PathNode)nodes.get(i); 
	  stb.append(" << ").append(n.getData().getName());
	  SegmentCost sc = n.getSegmentCost();
	  if (sc != null)
		stb.append(" [").append(sc.getOrientation())
		  .append(" ").append(sc.getOffset()).append("]");
	  stb.append(" (cost ").append(nf.format(n.getTotalCost())).append(")");
	}
	return stb.toString();
  }

  
}
