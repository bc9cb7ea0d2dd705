/*
 * Orders nodes by the polar angle of their raw getX/getY coordinates around the origin, as
 * Math.atan2 returns it in the range from -π to π.
 */
package app.layout.radial;

import app.layout.Graph;
import app.graph.Node;

import java.util.Comparator;

class PolarAngleComparator implements Comparator {

    private final Graph graph;
  private final OrganicCyclicLayouter owner;

PolarAngleComparator(OrganicCyclicLayouter owner, 
    Graph graph) {
    this.owner = owner;
      this.graph = graph;
    }
    
    /**
     * Compares two nodes.
     * @param arg1 the first node
     * @param arg2 the second node
     * @return the comparison result
     */
    public int compare(Object arg1, Object arg2) {
    Node n1 = (Node) arg1;
    Node n2 = (Node) arg2;

        // A node at (0, 1) gets π/2 and one at (-1, 0) gets π, so the latter sorts after it; no
        // center is subtracted first.
        double angle1 = Math.atan2(graph.getY(n1),
                                   graph.getX(n1));
        double angle2 = Math.atan2(graph.getY(n2),
                                   graph.getX(n2));
        
        if(angle1 < angle2)
          return -1;
        else if(angle1 > angle2)
          return 1;
        else
          return 0;
        
  }

}
