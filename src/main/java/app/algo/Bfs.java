package app.algo;

import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Breadth-first layering.
 */
public class Bfs {
  /**
   * Breadth-first search from the start nodes over edges in both directions. Layer 0 holds the start
   * nodes, layer i+1 the unvisited neighbours of layer i; a component without a start node begins a
   * new search at its first node, one layer past the last. Writes the layer index per node into
   * layerIds and returns the layers.
   */
  public static NodeList[] getLayers(Graph graph, NodeList start, NodeMap layerIds) {
    List layers = new ArrayList();
    Set seen = new HashSet();
    NodeList level = new NodeList();
    for (Cursor c = start.nodes(); c.ok(); c.next()) {
      // A start node listed twice still enters layer 0 only once.
      if (seen.add(c.node())) {
        level.add(c.node());
      }
    }
    Cursor all = graph.nodes();
    while (true) {
      while (!level.isEmpty()) {
        layers.add(level);
        NodeList next = new NodeList();
        for (Cursor c = level.nodes(); c.ok(); c.next()) {
          // This level was just appended, so its index is layers.size() - 1.
          layerIds.setInt(c.node(), layers.size() - 1);
          for (EdgeCursor ec = c.node().edges(); ec.ok(); ec.next()) {
            Node o = ec.edge().opposite(c.node());
            if (seen.add(o)) {
              next.add(o);
            }
          }
        }
        level = next;
      }
      // all is shared across restarts, so nodes it has passed are never rescanned.
      while (all.ok() && seen.contains(all.node())) {
        all.next();
      }
      if (!all.ok()) {
        break;
      }
      seen.add(all.node());
      // level is the empty list left by the inner loop, reused as the new start. An empty start
      // list begins at the first node.
      level.add(all.node());
    }
    return (NodeList[]) layers.toArray(new NodeList[layers.size()]);
  }
}
