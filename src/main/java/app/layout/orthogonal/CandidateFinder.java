package app.layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.graph.Cursor;
import app.layout.Graph;
import app.layout.NodeBox;

/** Finds the corridors inside the bounds that no node box crosses. */
class CandidateFinder {
  private CandidateFinder() {
  }

  /**
   * Reports each maximal band across the bounds (horizontal: a range of y over the full width)
   * that meets no node box of the cursor.
   */
  static void find(CandidateSink sink, Graph graph, boolean horizontal, Rectangle2D bounds, Cursor nodes, boolean directed) {
    // With no nodes the whole bounds are reported as one band.
    List spans = new ArrayList();
    for (nodes.reset(); nodes.valid(); nodes.next()) {
      NodeBox b = graph.getBox(nodes.node());
      spans.add(horizontal ? new double[] {b.getY(), b.getY() + b.getHeight()} : new double[] {b.getX(), b.getX() + b.getWidth()});
    }
    // Sorted by lower end so a single sweep finds the gaps.
    Collections.sort(spans, new java.util.Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
      }
    });
    double lo = horizontal ? bounds.getMinY() : bounds.getMinX();
    double hi = horizontal ? bounds.getMaxY() : bounds.getMaxX();
    double from = lo;
    // One pass past the last span reports the gap up to hi.
    for (int i = 0; i <= spans.size(); i++) {
      // Clamped to hi so boxes beyond the bounds add nothing past them.
      double to = i < spans.size() ? Math.min(hi, ((double[]) spans.get(i))[0]) : hi;
      // Bounds 0..100 with spans 10..30 and 20..40 give bands 0..10 and 40..100.
      if (to > from) {
        sink.add(horizontal ? new Rectangle2D.Double(bounds.getMinX(), from, bounds.getWidth(), to - from)
            : new Rectangle2D.Double(from, bounds.getMinY(), to - from, bounds.getHeight()));
      }
      if (i < spans.size()) {
        // Max keeps a span inside an earlier, longer one from moving from back: after 0..50 and
        // 10..20 it stays 50.
        from = Math.max(from, ((double[]) spans.get(i))[1]);
      }
    }
  }
}
