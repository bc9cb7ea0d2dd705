package app.layout.ranking;

import app.graph.Cursor;
import app.graph.Graph;
import app.graph.NodeMap;
import java.util.TreeSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Renumbers layers so that the used ones are 0..n-1 in their order.
 */
public class LayerCounter {
  /** Writes the renumbered layer of each node to out and returns the number of layers. */
  public int normalizeLayers(Graph graph, NodeMap in, NodeMap out) {
    // The sorted set drops duplicate layers and keeps them in ascending order, so layers 2, 5, 5
    // and 9 become 0, 1, 1 and 2. An empty graph gives 0 layers.
    TreeSet used = new TreeSet();
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      used.add(new Integer(in.getInt(c.node())));
    }
    List order = new ArrayList(used);
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      // A node's new layer is the rank of its old layer among the distinct ones.
      out.setInt(c.node(), order.indexOf(new Integer(in.getInt(c.node()))));
    }
    return order.size();
  }
}
