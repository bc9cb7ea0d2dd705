package app.layout.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class BaseEdgeRouterTest {

  /**
   * Routes by routeAll and records, per node, what it sees; sorts each node's ends by the
   * comparators and picks side 4 for every end leaving the node and 8 for every end entering it.
   */
  static final class RecordingRouter extends BaseEdgeRouter {
    final List visited = new ArrayList();
    final List pieceTargets = new ArrayList();
    /**
     * Maps each node to its sorted in-edge list, to check the comparator order.
     */
    final Map inOrders = new HashMap();

    public void route(Graph graph, NodeSequence sequence, ConstraintProvider cp, EdgeRouter router) {
      // Exposes routeAll, which is protected, to the test.
      routeAll(graph, sequence, cp, router);
    }

    protected void processNode(Node node, Comparator out, Comparator in, Graph graph,
                               ConstraintProvider cp, EdgeRouter router) {
      visited.add(node);
      // Sorts a separate EdgeList so the comparators' order can be recorded.
      EdgeList outs = new EdgeList(node.outEdges());
      outs.sort(out);
      EdgeList ins = new EdgeList(node.inEdges());
      ins.sort(in);
      inOrders.put(node, ins);
      for (int i = 0; i < outs.size(); i++) {
        // Records each piece's target before routing, to show the pieces end at inserted nodes,
        // not at b or c.
        pieceTargets.add(((Edge) outs.get(i)).target());
        router.assignPort((Edge) outs.get(i), true, (byte) 4);
      }
      for (int i = 0; i < ins.size(); i++) {
        router.assignPort((Edge) ins.get(i), false, (byte) 8);
      }
    }
  }

  @Test
  public void routeAllSplitsProcessesAndRestores() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Edge ab = g.createEdge(a, b);
    Edge ac = g.createEdge(a, c);
    LayeredEdgeRouter router = new LayeredEdgeRouter(g, new EdgeSettings());
    router.getInfo(a, ab);
    router.getInfo(a, ac);
    router.getInfo(b, ab);
    router.getInfo(c, ac);
    router.storeEdge(ab);
    router.storeEdge(ac);
    ConstraintProvider cp = router.getConstraintProvider();
    SequenceChain sequence = new SequenceChain(cp);
    // a is in the layer at rank 0, and b and c are in the layer at rank 1.
    sequence.insertLayer((byte) 0, 0).add(a);
    ChainElement lower = sequence.insertLayer((byte) 0, 1);
    lower.add(b);
    lower.add(c);

    RecordingRouter r = new RecordingRouter();
    r.route(g, sequence, cp, router);

    // each node is routed once, in rank order
    assertEquals(3, r.visited.size());
    assertTrue(r.visited.get(0) == a);
    // a's edges were split at its ports: a routes two pieces that end at inserted nodes
    assertEquals(2, r.pieceTargets.size());
    for (int i = 0; i < 2; i++) {
      assertTrue(r.pieceTargets.get(i) != b && r.pieceTargets.get(i) != c);
    }
    assertEquals(2, router.getEdgeRoute(ab).size());
    // the edges are restored and the inserted nodes gone
    assertEquals(3, g.nodeCount());
    assertEquals(2, g.edgeCount());
    assertTrue(ab.source() == a && ab.target() == b);
    assertTrue(ac.source() == a && ac.target() == c);
    assertTrue(g.containsEdge(ab) && g.containsEdge(ac));
  }

  @Test
  public void routeAllWithASameLayerEdgeOrdersInEdgesBySourceAndRestoresEverySide() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    // bc is created first, so only the sort, not creation order, can put ac ahead of it.
    Edge bc = g.createEdge(b, c);
    Edge ac = g.createEdge(a, c);
    Edge ab = g.createEdge(a, b);
    LayeredEdgeRouter router = new LayeredEdgeRouter(g, new EdgeSettings());
    NodeSequence sequence = router.createSequence();
    ChainElement upper = sequence.insertLayer((byte) 0, 0);
    router.insertNode(upper, a, null);
    router.insertNode(upper, b, null);
    router.insertNode(sequence.insertLayer((byte) 0, 1), c, null);
    // only the same-layer edge a -> b is split; its own sides (8 at a, 4 at b) are replaced
    router.getInfo(a, ab);
    router.getInfo(b, ab);
    router.assignPort(ab, true, (byte) 8);
    router.assignPort(ab, false, (byte) 4);

    RecordingRouter r = new RecordingRouter();
    r.route(g, sequence, router.getConstraintProvider(), router);

    // a's out-ends (a -> c and the piece of a -> b) were sorted; c's in-ends by their sources a, b
    EdgeList inC = (EdgeList) r.inOrders.get(c);
    // a comes before b in the upper layer, so ac sorts before bc.
    assertTrue(inC.get(0) == ac && inC.get(1) == bc);
    // every edge is back between its nodes with the sides picked at both its ends
    assertTrue(ab.source() == a && ab.target() == b && g.containsEdge(ab) && g.nodeCount() == 3);
    Edge[] edges = {ab, ac, bc};
    for (int i = 0; i < edges.length; i++) {
      PortInfo pi = router.getConstraintProvider().portOf(edges[i]);
      // Each edge carries the sides picked during routing, 4 at the source and 8 at the target.
      // For ab this replaces the 8 and 4 assigned before routing.
      assertEquals(4, pi.getSourceSide());
      assertEquals(8, pi.getTargetSide());
    }
  }
}
