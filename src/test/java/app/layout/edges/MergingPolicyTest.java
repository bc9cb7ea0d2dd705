/*
 * Checks how MergingPolicy.alignPorts merges the layers of an incoming sequence into an outgoing
 * one under the BOTTOM, UNIFORM and TOP_CENTER policies, and that an unknown policy byte is
 * rejected. The layers helper builds a SequenceChain with one layer per entry of sizes, gives each
 * layer the type at the same index of types, and fills it with new nodes of the graph.
 */
package app.layout.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.Node;
import app.layout.Graph;
import org.junit.Test;

public class MergingPolicyTest {

  private static NodeSequence layers(Graph g, int[] sizes, byte[] types) {
    NodeSequence seq = new SequenceChain(null);
    for (int i = 0; i < sizes.length; i++) {
      ChainElement l = seq.insertLayer(types[i], i);
      for (int k = 0; k < sizes[i]; k++) l.add(g.createNode());
    }
    return seq;
  }

  @Test
  public void bottomPutsIncomingIntoTheLastLayers() {
    Graph g = new Graph();
    NodeSequence out = layers(g, new int[] {1, 1, 1}, new byte[] {0, 0, 0});
    NodeSequence in = layers(g, new int[] {2, 1}, new byte[] {0, 0});
    Node first = in.getLayer(0).getNodes().first();

    // Incoming layers of 2 and 1 nodes join the last two of three single-node layers, so the sizes
    // become 1, 3 and 2, and the first incoming node follows the node already in layer 1.
    new MergingPolicy(MergingPolicy.BOTTOM).alignPorts(g, null, in, out);

    assertEquals(3, out.size());
    assertEquals(1, out.getLayer(0).getNodes().size());
    assertEquals(3, out.getLayer(1).getNodes().size());
    assertEquals(2, out.getLayer(2).getNodes().size());
    assertSame(first, out.getLayer(1).getNodes().get(1));
  }

  @Test
  public void uniformAddsFrontLayersInIncomingOrderWithTheirTypes() {
    Graph g = new Graph();
    NodeSequence out = layers(g, new int[] {1}, new byte[] {0});
    NodeSequence in = layers(g, new int[] {1, 2}, new byte[] {5, 7});

    // Two incoming layers are added in front of the one outgoing layer, so that layer moves to
    // index 2.
    new MergingPolicy(MergingPolicy.UNIFORM).alignPorts(g, null, in, out);

    assertEquals(3, out.size());
    // front layer 0 receives incoming layer 0 and must carry its type
    assertEquals(5, out.getLayer(0).getType());
    assertEquals(7, out.getLayer(1).getType());
    assertEquals(1, out.getLayer(0).getNodes().size());
    assertEquals(2, out.getLayer(1).getNodes().size());
    assertEquals(1, out.getLayer(2).getNodes().size());
  }

  @Test
  public void centeredPoliciesPutIncomingNodesFirstInOrder() {
    Graph g = new Graph();
    NodeSequence out = layers(g, new int[] {1}, new byte[] {0});
    NodeSequence in = layers(g, new int[] {2}, new byte[] {0});
    Node x = out.getLayer(0).getNodes().first();
    Node a = in.getLayer(0).getNodes().first();
    Node b = in.getLayer(0).getNodes().last();

    // The incoming a and b come before x in the single layer and keep their own order.
    new MergingPolicy(MergingPolicy.TOP_CENTER).alignPorts(g, null, in, out);

    assertSame(a, out.getLayer(0).getNodes().get(0));
    assertSame(b, out.getLayer(0).getNodes().get(1));
    assertSame(x, out.getLayer(0).getNodes().get(2));
  }

  @Test(expected = IllegalArgumentException.class)
  public void rejectsAnUnknownPolicy() {
    // Byte 2 is none of the policy constants, so the constructor must throw
    // IllegalArgumentException.
    new MergingPolicy((byte) 2);
  }
}
