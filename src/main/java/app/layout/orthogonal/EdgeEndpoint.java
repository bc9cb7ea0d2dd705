/*
 * Plain holder for one end of an edge: the edge, a coordinate, a side code and whether it is the
 * source end. The fields are public and mutable, and toString lists all four.
 */
package app.layout.orthogonal;

import app.table.Fingerprint;
import app.graph.Edge;

class EdgeEndpoint {
   public Edge edge;
   public double coord;
   public byte side;
   public boolean sourceEnd;
   private static final long hashKey = Fingerprint.register(8726177840028011571L, -3921211746117670615L, null).nextValue(149494233529358L);

   EdgeEndpoint(Edge edge, double coord, byte side, boolean sourceEnd) {
      this.edge = edge;
      this.coord = coord;
      this.side = side;
      this.sourceEnd = sourceEnd;
   }

   /**
    * Produces text such as [e=<edge>; coord=12.5; side=1; sourceEnd=true], with each value
    * formatted by String.valueOf.
    */
   public String toString() {
      long key = hashKey ^ 0x1474bb4da890L;
      StringBuffer buffer = new StringBuffer();
      buffer.append("[").append("e").append("=").append(String.valueOf(this.edge)).append("; ");
      buffer.append("coord").append("=").append(String.valueOf(this.coord)).append("; ");
      buffer.append("side").append("=").append(String.valueOf(this.side)).append("; ");
      buffer.append("sourceEnd").append("=").append(String.valueOf(this.sourceEnd));
      buffer.append("]");
      return buffer.toString();
   }
}
