package app.layout.edges;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.Graph;
import java.util.Comparator;

/**
 * Builds the orders of the in- and out-edges of the nodes of a layered graph: edges by kind,
 * weight, flags and priority, then by the position of their other end.
 */
final class ComparatorFactory {
  private final int[] positions;
  private final Comparator edgeOrder;

  private ComparatorFactory(int[] positions, Comparator edgeOrder) {
    this.positions = positions;
    this.edgeOrder = edgeOrder;
  }

  /**
   * Fills ranks (layer per node index) and positions (position within the layer) from the
   * sequence; the edge arrays keep the values the caller writes into them later.
   */
  static ComparatorFactory create(Graph graph, NodeSequence seq, ConstraintProvider cp,
                                  int[] positions, int[] ranks, byte[] kinds, int[] weights,
                                  byte[] flags, int[] priorities, byte inMode, byte outMode) {
    for (int i = 0; i < seq.size(); i++) {
      int pos = 0;
      // Positions restart at 0 in every layer: if layer 2 holds a, b and c, each gets rank 2 and
      // positions 0, 1 and 2.
      for (ListCell c = seq.getLayer(i).getNodeList().firstCell(); c != null; c = c.next()) {
        Node n = (Node) c.getInfo();
        // A node whose index lies past the arrays is skipped, but it is still counted, so later
        // nodes keep their true positions.
        if (n.index() < ranks.length) {
          ranks[n.index()] = i;
          positions[n.index()] = pos;
        }
        pos++;
      }
    }
    return new ComparatorFactory(positions,
        new EdgeOrderComparator2(ranks, kinds, weights, flags, priorities));
  }

  /** The order of the in-edges (in) or of the out-edges of a node. */
  Comparator getComparator(boolean in) {
    final Comparator nodes = new IndexedNodeComparator(positions);
    // A node's in-edges share their target: their other end is the source.
    Comparator bySource = new Comparator() {
      public int compare(Object o1, Object o2) {
        return nodes.compare(((Edge) o1).source(), ((Edge) o2).source());
      }
    };
    // For in-edges the last tie-break compares source positions; out-edges fall back to the edge
    // order itself.
    Comparator base = new EdgeOrderComparator3(positions, nodes, edgeOrder,
        in ? bySource : edgeOrder);
    // In-edges get the forward port order and out-edges the reverse one.
    return in ? (Comparator) new ForwardPortComparator(base) : new ReversePortComparator(base);
  }
}
