/*
 * Checks that WeightedLayering.assignLayers keeps each edge at least its minimum length while
 * keeping weighted edge spans short, in cases where a longest-path layering would not.
 */
package app.algo;

import static org.junit.Assert.assertEquals;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;
import org.junit.Test;

public class WeightedLayeringTest {

  @Test
  public void pullsASourceDownToShortenItsEdgeAndKeepsMinimumLengths() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Node d = g.createNode();
    Node e = g.createNode();
    EdgeMap w = g.createEdgeMap();
    EdgeMap len = g.createEdgeMap();
    Edge[] edges = {g.createEdge(a, b), g.createEdge(b, c), g.createEdge(c, d), g.createEdge(e, d)};
    for (int i = 0; i < edges.length; i++) {
      w.setInt(edges[i], 1);
      len.setInt(edges[i], 1);
    }
    // b -> c needs two layers, so the chain a, b, c, d lands on 0, 1, 3, 4.
    len.setInt(edges[1], 2);
    NodeMap layer = g.createNodeMap();

    WeightedLayering.assignLayers(g, layer, w, len);

    assertEquals(0, layer.getInt(a));
    assertEquals(1, layer.getInt(b));
    assertEquals(3, layer.getInt(c));
    assertEquals(4, layer.getInt(d));
    // the longest path would put e at 0; the least total length puts it right above d
    assertEquals(3, layer.getInt(e));
  }

  @Test
  public void heavierEdgesStayShort() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Node m = g.createNode();
    EdgeMap w = g.createEdgeMap();
    EdgeMap len = g.createEdgeMap();
    Edge ab = g.createEdge(a, b);
    Edge bc = g.createEdge(b, c);
    Edge am = g.createEdge(a, m);
    Edge mc = g.createEdge(m, c);
    len.setInt(ab, 1);
    len.setInt(bc, 1);
    // Length 0 on both edges through m lets m share a layer with a or c.
    len.setInt(am, 0);
    len.setInt(mc, 0);
    w.setInt(ab, 1);
    w.setInt(bc, 1);
    w.setInt(am, 1);
    // With m at layer 2 the weighted span is 1 * 2 + 3 * 0 = 2; with m at layer 0 it would be 1 *
    // 0 + 3 * 2 = 6.
    w.setInt(mc, 3);
    NodeMap layer = g.createNodeMap();

    WeightedLayering.assignLayers(g, layer, w, len);

    // m may sit anywhere between a and c; the heavy edge m -> c pulls it to c's layer
    assertEquals(2, layer.getInt(c));
    assertEquals(2, layer.getInt(m));
  }
}
