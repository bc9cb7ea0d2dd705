/*
 * Follows a chain of edges from a start node, where each step goes to a node lying straight below
 * it (vertical) or straight to its right (horizontal). The result keeps the edges of the chain,
 * its first and last node, and the straight-line distance between those two nodes. When the start
 * node has no such edge, the result is an empty path with null ends and a length of negative
 * infinity.
 */
package app.layout.orthogonal;

import app.layout.Graph;
import app.table.Fingerprint;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;

class MonotonePath {
   /**
    * Distance between the locations of the first and last node; it is not the sum of the edge
    * lengths.
    */
   private final double length;
   private final EdgeList bends;
   private final Node first;
   private final Node last;
   private static final long hashKey = Fingerprint.register(3044608678321748290L, 1294977630022582542L, null).nextValue(70127612921021L);

   /**
    * With A at (0,0), B at (0,10) and C at (0,25), a vertical path from A takes A-B and then B-C
    * and gets length 25. The coordinate grows strictly at every step, so no node repeats and the
    * loop ends on any finite graph.
    */
   static MonotonePath buildPath(Graph graph, Node start, boolean vertical) {
      EdgeList edges = new EdgeList();
      Node end = start;
      Edge edge = findNextEdge(graph, start, vertical);

      do {
         if (edge == null) {
            if (edges.isEmpty()) {
               return new MonotonePath();
            }
            break;
         }

         end = edge.opposite(end);
         edges.add(edge);
         edge = findNextEdge(graph, end, vertical);
      } while(Config.branchFlag == 0);

      double length = graph.getLocation(start).distance(graph.getLocation(end));
      return new MonotonePath(edges, start, end, length);
   }

   /**
    * Returns the first incident edge, in the node's edge order, whose other end has an almost
    * equal x and a strictly larger y (vertical), or an almost equal y and a strictly larger x
    * (horizontal). It returns null when no edge qualifies.
    */
   private static Edge findNextEdge(Graph graph, Node node, boolean vertical) {
      Point location = graph.getLocation(node);
      EdgeCursor edges = node.edges();

      do {
         if (edges.valid()) {
            Point other = graph.getLocation(edges.current().opposite(node));
            if ((!vertical || !PointUtil.almostEqual(location.getX(), other.getX()) || !(location.getY() < other.getY())) && (vertical || !PointUtil.almostEqual(location.getY(), other.getY()) || !(location.getX() < other.getX()))) {
               edges.advance();
               continue;
            }

            return edges.current();
         }

         return null;
      } while(Config.branchFlag == 0);

      return null;
   }

   /**
    * An empty path has a length of negative infinity, which compares below the length of any real
    * path.
    */
   private MonotonePath() {
      this.bends = new EdgeList();
      this.first = null;
      this.last = null;
      this.length = Double.NEGATIVE_INFINITY;
   }

   private MonotonePath(EdgeList edges, Node first, Node last, double length) {
      this.bends = edges;
      this.first = first;
      this.last = last;
      this.length = length;
   }

   EdgeList getEdges() {
      return this.bends;
   }

   Node getLast() {
      return this.last;
   }

   Node getFirst() {
      return this.first;
   }

   double getLength() {
      return this.length;
   }

   public String toString() {
      long key = hashKey ^ 0x3cc11154af11L;
      StringBuffer buffer = new StringBuffer();
      buffer.append("[").append("first").append("=").append(String.valueOf(this.first)).append(" ");
      buffer.append("last").append("=").append(String.valueOf(this.last)).append(" ");
      buffer.append("length").append("=").append(String.valueOf(this.length));
      buffer.append("]");
      return buffer.toString();
   }
}
