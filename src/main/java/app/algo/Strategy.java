package app.algo;

import app.graph.Cursor;
import app.graph.Graph;

/** Decides in which order the nodes go onto a circle: by default the graph's node order. */
public class Strategy {
  public Cursor getNodeSequence(Graph graph) {
    // Subclasses override this to change the order; the default is graph order.
    return graph.nodes();
  }
}
