package app.layout.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import java.lang.invoke.MethodHandles;
import org.junit.Test;

public class IncrementalLayererTest {

  /**
   * Puts a in the first layer and b in the second; no constraint provider is given.
   */
  private static NodeSequence twoLayers(Node a, Node b) {
    NodeSequence seq = new SequenceChain(null);
    seq.insertLayer((byte) 0, 0).add(a);
    seq.insertLayer((byte) 0, 1).add(b);
    return seq;
  }

  /**
   * This test shares the package, so naming the key proves nothing; the public lookup has the
   * access of a caller in any other package and fails unless class and key are public.
   */
  @Test
  public void insertsMarkedNodesAndMergesTheOtherComponents() throws Throwable {
    Object key = MethodHandles.publicLookup()
        .findStaticGetter(LayoutConstants.class, "INCREMENTAL_NODES_KEY", Object.class).invoke();
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node m = g.createNode();
    Node x = g.createNode();
    Node y = g.createNode();
    g.createEdge(a, b);
    g.createEdge(a, m);
    g.createEdge(m, b);
    g.createEdge(x, y);
    NodeMap marks = g.createNodeMap();
    // Only m is marked; a and b keep their existing layers relative to each other.
    marks.setBool(m, true);
    g.addDataProvider(key, marks);
    // x and y are in no layer yet; the layerer has to add them.
    NodeSequence seq = twoLayers(a, b);

    new IncrementalLayerer().layer(g, seq, null);

    // m needs a layer between a and b: an empty one is inserted and the old order stays
    assertEquals(3, seq.size());
    assertSame(a, seq.getLayer(0).getNodes().first());
    assertSame(m, seq.getLayer(1).getNodes().first());
    assertSame(b, seq.getLayer(2).getNodes().first());
    // x -> y is layered on its own and merged at the top
    assertTrue(seq.getLayer(0).getNodes().contains(x));
    assertTrue(seq.getLayer(1).getNodes().contains(y));
    // Layering adds no nodes to the graph.
    assertEquals(5, g.nodeCount());
  }

  @Test
  public void aMarkedNodeClosingACycleGoesBelowTheOldLayers() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node m = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, m);
    g.createEdge(m, a);
    NodeMap marks = g.createNodeMap();
    marks.setBool(m, true);
    // Inside the package the key can be named directly.
    g.addDataProvider(LayoutConstants.INCREMENTAL_NODES_KEY, marks);
    NodeSequence seq = twoLayers(a, b);

    new IncrementalLayerer().layer(g, seq, null);

    // the inserted edge m -> a is the one reversed, not the old a -> b
    assertEquals(3, seq.size());
    assertSame(a, seq.getLayer(0).getNodes().first());
    assertSame(b, seq.getLayer(1).getNodes().first());
    assertSame(m, seq.getLayer(2).getNodes().first());
  }
}
