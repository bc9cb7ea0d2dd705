package app.layout.transform;

import app.graph.Cursor;
import app.graph.Node;
import app.layout.Graph;

/** Scales a layout about the origin: the node centres, and the node sizes if asked. */
public class LengthScaler {
  private double factor = 1;
  private boolean scaleNodeSize;

  public void setScaleFactor(double factor) { this.factor = factor; }

  public void setScaleNodeSize(boolean scale) { scaleNodeSize = scale; }

  public void applyTo(Graph g) {
    for (Cursor c = g.nodes(); c.ok(); c.next()) {
      Node n = c.node();
      // Both centre coordinates are scaled about the origin: with factor 2, (10, 5) becomes (20,
      // 10).
      double x = g.getCenterX(n) * factor, y = g.getCenterY(n) * factor;
      if (scaleNodeSize) g.setSize(n, g.getWidth(n) * factor, g.getHeight(n) * factor);
      // The centre is set after the size, so the node ends centred on the scaled point whichever
      // point setSize keeps fixed.
      g.setCenter(n, x, y);
    }
  }
}
