/*
 * Runs LayeredCoreLayouter.doLayout on small graphs and checks the resulting geometry. On a graph
 * with a cycle and a long edge, layers must run top-down, and ports must be on the south side of
 * the source and the north side of the target. Paths must be orthogonal, the reversed edge must
 * keep its direction but be drawn upward, and the long edge must avoid the middle nodes. Two more
 * tests check that node order within a layer removes a crossing and that a layer alignment of 1.0
 * lines up node bottoms.
 */
package app.layout2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.PointSequence;
import org.junit.Test;

public class LayeredCoreLayouterTest {

  /**
   * Walks from the source point through each bend to the target point. Each step must keep x or y
   * within 1e-6, so every segment is horizontal or vertical.
   */
  private static void assertOrthogonalDown(Graph g, Edge e) {
    Point prev = g.getSourcePoint(e);
    PointSequence bends = g.getBends(e);
    // The loop runs bends.size() + 1 times, and the last pass uses the target point as the end of
    // the final segment.
    for (int i = 0; i <= bends.size(); i++) {
      Point p = i < bends.size() ? bends.getPoint(i) : g.getTargetPoint(e);
      assertTrue(Math.abs(p.x - prev.x) < 1e-6 || Math.abs(p.y - prev.y) < 1e-6);
      prev = p;
    }
  }

  @Test
  public void cycleAndLongEdgeAreLaidOutTopDown() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Node d = g.createNode();
    Edge ab = g.createEdge(a, b);
    Edge bc = g.createEdge(b, c);
    // c->a closes the cycle a>b>c, and it is the edge that the checks below expect to be drawn
    // upward.
    Edge ca = g.createEdge(c, a);
    Edge ad = g.createEdge(a, d);
    // d ends up below c, so a->d spans the layers of b and c.
    Edge cd = g.createEdge(c, d);
    new LayeredCoreLayouter().doLayout(g);

    // the graph keeps its edges and their directions
    assertEquals(5, g.edgeCount());
    assertTrue(ca.source() == c && ca.target() == a);
    // layers run top-down along the edges that were not reversed
    assertTrue(g.getY(b) >= g.getY(a) + g.getHeight(a));
    assertTrue(g.getY(c) >= g.getY(b) + g.getHeight(b));
    assertTrue(g.getY(d) >= g.getY(c) + g.getHeight(c));
    // edges leave south and enter north, orthogonally; the long edge a-d passes the middle layers
    Edge[] down = {ab, bc, ad, cd};
    for (int i = 0; i < down.length; i++) {
      // The source port lies at the source's bottom (y + height) and the target port at the
      // target's top.
      assertEquals(g.getY(down[i].source()) + g.getHeight(down[i].source()), g.getSourcePoint(down[i]).y, 1e-6);
      assertEquals(g.getY(down[i].target()), g.getTargetPoint(down[i]).y, 1e-6);
      assertOrthogonalDown(g, down[i]);
    }
    // the reversed edge runs upward from c's north side to a's south side
    assertEquals(g.getY(c), g.getSourcePoint(ca).y, 1e-6);
    assertEquals(g.getY(a) + g.getHeight(a), g.getTargetPoint(ca).y, 1e-6);
    // the long edge a-d passes the middle layers beside b and c
    Point prev = g.getSourcePoint(ad);
    PointSequence bends = g.getBends(ad);
    for (int i = 0; i <= bends.size(); i++) {
      Point p = i < bends.size() ? bends.getPoint(i) : g.getTargetPoint(ad);
      Node[] middle = {b, c};
      for (int k = 0; k < middle.length; k++) {
        // Uses the bounding box of the segment with strict comparisons. A segment that only
        // touches a node's border does not count as passing through it.
        boolean inX = Math.min(p.x, prev.x) < g.getX(middle[k]) + g.getWidth(middle[k]) && Math.max(p.x, prev.x) > g.getX(middle[k]);
        boolean inY = Math.min(p.y, prev.y) < g.getY(middle[k]) + g.getHeight(middle[k]) && Math.max(p.y, prev.y) > g.getY(middle[k]);
        assertTrue(!(inX && inY));
      }
      prev = p;
    }
  }

  @Test
  public void orderWithinLayersRemovesCrossings() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    Node d = g.createNode();
    g.createEdge(a, d);
    g.createEdge(b, c);
    new LayeredCoreLayouter().doLayout(g);
    // With edges a->d and b->c, a lies left of b exactly when d lies left of c, so the two edges
    // do not cross.
    assertTrue((g.getCenterX(a) < g.getCenterX(b)) == (g.getCenterX(d) < g.getCenterX(c)));
    assertTrue(Math.abs(g.getCenterX(a) - g.getCenterX(b)) >= 30);
  }

  @Test
  public void layerAlignmentPutsNodesAtTheBottomOfTheirLayer() {
    Graph g = new Graph();
    Node a = g.createNode();
    Node b = g.createNode();
    Node c = g.createNode();
    // b is 80 high, so it is taller than a and the two bottoms differ unless the layout aligns
    // them.
    g.setSize(b, 30, 80);
    g.createEdge(a, c);
    g.createEdge(b, c);
    LayeredCoreLayouter core = new LayeredCoreLayouter();
    // An alignment of 1.0 is checked to put a's and b's bottoms at the same y.
    core.getNodeLayoutDescriptor().setLayerAlignment(1.0);
    core.doLayout(g);
    assertEquals(g.getY(a) + g.getHeight(a), g.getY(b) + g.getHeight(b), 1e-6);
  }
}
