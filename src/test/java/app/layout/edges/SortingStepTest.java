/*
 * Builds two layers of two nodes each in a node sequence, runs the sorting step with a comparator,
 * and checks that each layer ends up in the comparator's order rather than the order the nodes
 * were added.
 */
package app.layout.edges;

import static org.junit.Assert.assertSame;

import app.graph.Node;
import app.layout.Graph;
import java.util.Comparator;
import org.junit.Test;

public class SortingStepTest {

  @Test
  public void sortsEveryLayerByTheComparator() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Node d = g.createNode();
    NodeSequence seq = new SequenceChain(null);
    seq.insertLayer((byte) 0, 0).add(a);
    seq.getLayer(0).add(b);
    seq.insertLayer((byte) 0, 1).add(c);
    seq.getLayer(1).add(d);
    // Puts the higher index() first, so the expected orders, b before a and d before c, hold only
    // when b and d carry higher indices than a and c.
    Comparator byIndexDown = new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((Node) o2).index() - ((Node) o1).index();
      }
    };

    // The graph and the sequence are passed in, and the two trailing arguments are null.
    new SortingStep(byIndexDown).sortNodes(g, seq, null, null);

    assertSame(b, seq.getLayer(0).getNodes().get(0));
    assertSame(a, seq.getLayer(0).getNodes().get(1));
    assertSame(d, seq.getLayer(1).getNodes().get(0));
    assertSame(c, seq.getLayer(1).getNodes().get(1));
  }
}
