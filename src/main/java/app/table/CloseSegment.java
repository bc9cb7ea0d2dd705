package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A path segment that closes the current subpath.
 */
final class CloseSegment extends PathSegment {

   public int getCoordCount(double[] evtCoords) {
      // Every overload returns 4, whatever the arguments.
      return 4;
   }

   public int getCoordCount(float[] evtCoords) {
      return 4;
   }

   int getCoordCount(double[] evtCoords, AffineTransform xform) {
      return 4;
   }

   int getCoordCount(float[] evtCoords, AffineTransform xform) {
      return 4;
   }

   /**
    * Closes the current subpath of the given path
    */
   public void closePath(GeneralPath g) {
      g.closePath();
   }

   /**
    * @return The PathIterator type for this segment.
    */
   public int getType() {
      // 4 is PathIterator.SEG_CLOSE.
      return 4;
   }
}
