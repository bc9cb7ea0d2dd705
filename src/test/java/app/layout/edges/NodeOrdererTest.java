/*
 * Checks that NodeOrderer with a BfsLayerer fills an empty sequence with one layer of type 0 per
 * rank for x, y and z, and that it leaves the edge y to x reversed as the layerer left it.
 */
package app.layout.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout2.BfsLayerer;
import org.junit.Test;

public class NodeOrdererTest {

  @Test
  public void fillsOneLayerPerRankAndLeavesBackEdgesPointingDown() {
    Graph g = new Graph();
    Node x = g.createNode();
    Node y = g.createNode();
    Node z = g.createNode();
    Edge xy = g.createEdge(x, y);
    Edge yx = g.createEdge(y, x);
    Edge yz = g.createEdge(y, z);
    // Starts empty; placeNodes must add all three layers itself.
    NodeSequence seq = new SequenceChain(null);

    new NodeOrderer(new BfsLayerer()).placeNodes(g, seq, null);

    assertEquals(3, seq.size());
    for (int i = 0; i < 3; i++) {
      assertEquals(0, seq.getLayer(i).getType());
      assertEquals(1, seq.getLayer(i).getNodes().size());
    }
    assertSame(x, seq.getLayer(0).getNodes().first());
    assertSame(y, seq.getLayer(1).getNodes().first());
    assertSame(z, seq.getLayer(2).getNodes().first());
    // BfsLayerer reverses y->x itself; the orderer must not turn it back
    assertSame(x, yx.source());
    assertSame(x, xy.source());
    assertSame(y, yz.source());
  }
}
