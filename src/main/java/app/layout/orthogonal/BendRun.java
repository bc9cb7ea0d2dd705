package app.layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.List;

/**
 * The collinear points removed from one straight stretch of an edge path: where the stretch
 * starts in the path, and where each point lay on it.
 */
class BendRun {
   final Edge edge;
   final int index;
   /** Distances from the start of the stretch; setEnds turns them into fractions of its length. */
   final List offsets = new ArrayList();

   BendRun(Edge edge, int index) {
      this.edge = edge;
      this.index = index;
   }

   /**
    * Degenerate: no collinear points were recorded on the stretch.
    */
   boolean isDegenerate() {
      return offsets.isEmpty();
   }

   /** Fixes the stretch to run from start to end. */
   void setEnds(Point start, Point end) {
      double length = start.distanceTo(end);
      for (int i = 0; i < offsets.size(); i++) {
         double offset = ((Double) offsets.get(i)).doubleValue();
         // Offset 5 on a stretch of length 20 becomes 0.25; a zero-length stretch maps all to 0. A
         // second call divides again.
         offsets.set(i, new Double(length > 0 ? offset / length : 0));
      }
   }
}
