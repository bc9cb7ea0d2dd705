package app.layout.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;

public class BaseEdgeRouterTest {

  /** Routes by routeAll and records, per node, what it sees. */
  static final class RecordingRouter extends BaseEdgeRouter {
    final List visited = new ArrayList();
    final List pieceTargets = new ArrayList();

    public void route(Graph graph, NodeSequence sequence, ConstraintProvider cp, EdgeRouter router) {
      routeAll(graph, sequence, cp, router);
    }

    protected void processNode(Node node, Comparator out, Comparator in, Graph graph,
                               ConstraintProvider cp, EdgeRouter router) {
      visited.add(node);
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        pieceTargets.add(ec.edge().target());
        assertEquals(0, out.compare(ec.edge(), ec.edge()));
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
}
