/*
 * Builds a small family graph in which a type map under FAMILY_TYPE_KEY tells individuals from
 * family nodes, runs FamilyTreeLayouter and checks the geometry. Spouses must share a row with
 * their family node between them, and generations must run downward. Family out-edges must be
 * orthogonal from the family's bottom to the child's top, and no two nodes may overlap. Further
 * tests check sibling order in MODE_ONE, that nested groups enclose their members, and that three
 * graphs are refused: one missing the type map, one with a direct link between individuals, and
 * one with a three-parent family. Each test first builds a fresh graph through family().
 */
package genealogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.geom.Insets2;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeMap;
import app.graph.GraphStructureException;
import app.layout.EdgeLabelKeys;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PointSequence;
import app.layout.grouping.GroupingKeys;
import app.layout2.FamilyTreeData;
import org.junit.Test;

public class FamilyTreeLayouterTest {
  private Graph graph;
  private NodeMap types;
  private Node p1, p2, f1, c1, c2, c3, s, f2, g;

  /**
   * Creates a node of the given type. Family nodes are sized 20 by 20 and all others 60 by 40, so
   * the overlap and above/below checks compare boxes of known size.
   */
  private Node node(String type) {
    Node v = graph.createNode();
    types.set(v, type);
    boolean family = FamilyTreeLayouter.FAMILY_VALUE.equals(type);
    graph.setSize(v, family ? 20 : 60, family ? 20 : 40);
    return v;
  }

  /** Two parents and their family with three children; the first child is married and has a child. */
  private void family() {
    graph = new Graph();
    types = graph.createNodeMap();
    p1 = node("MALE");
    p2 = node("FEMALE");
    f1 = node("FAMILY");
    c1 = node("MALE");
    // c2, the only daughter, is created and linked after both brothers, so placing her first in
    // MODE_ONE cannot follow from creation order.
    c3 = node("MALE");
    c2 = node("FEMALE");
    s = node("FEMALE");
    f2 = node("FAMILY");
    g = node("MALE");
    graph.createEdge(p1, f1);
    graph.createEdge(p2, f1);
    graph.createEdge(f1, c1);
    graph.createEdge(f1, c3);
    graph.createEdge(f1, c2);
    graph.createEdge(c1, f2);
    graph.createEdge(s, f2);
    graph.createEdge(f2, g);
    // The map is registered only after every node has its type.
    graph.addDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY, types);
  }

  private double top(Node v) {
    return graph.getY(v);
  }

  private double bottom(Node v) {
    return graph.getY(v) + graph.getHeight(v);
  }

  @Test
  public void familyTreeLayout() {
    family();
    new FamilyTreeLayouter().doLayout(graph);

    // the temporary groups and data providers are gone
    assertEquals(9, graph.nodeCount());
    assertEquals(8, graph.edgeCount());
    assertNull(graph.getDataProvider(GroupingKeys.groupKey));
    assertNull(graph.getDataProvider(EdgeLabelKeys.SOURCE_GROUP_KEY));
    assertNull(graph.getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY));
    assertNull(graph.getDataProvider(FamilyTreeData.DATA_KEY));

    // spouses share a row, their family node between them and not above the row
    assertEquals(graph.getCenterY(p1), graph.getCenterY(p2), 1e-6);
    assertEquals(graph.getCenterY(c1), graph.getCenterY(s), 1e-6);
    assertTrue(between(graph.getCenterX(f1), graph.getCenterX(p1), graph.getCenterX(p2)));
    assertTrue(between(graph.getCenterX(f2), graph.getCenterX(c1), graph.getCenterX(s)));
    // The family node's centre may lie on or below the spouses' centre line, but its top must stay
    // above their bottom.
    assertTrue(graph.getCenterY(f1) >= graph.getCenterY(p1) - 1e-6 && top(f1) < bottom(p1));
    assertTrue(graph.getCenterY(f2) >= graph.getCenterY(c1) - 1e-6 && top(f2) < bottom(c1));

    // generations run top-down
    Node[] children = {c1, c2, c3};
    for (int i = 0; i < children.length; i++) {
      assertTrue(top(children[i]) > bottom(p1));
      assertTrue(top(children[i]) > bottom(f1));
    }
    assertTrue(top(g) > bottom(c1) && top(g) > bottom(f2));

    // family out-edges leave south and enter the children north, orthogonally
    for (EdgeCursor ec = f1.outEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Point sp = graph.getSourcePoint(e);
      Point tp = graph.getTargetPoint(e);
      assertEquals(bottom(f1), sp.y, 1e-6);
      assertEquals(top(e.target()), tp.y, 1e-6);
      PointSequence bends = graph.getBends(e);
      // With no bends the single segment runs from sp to tp, so first and last fall back to the
      // opposite end. The same checks then demand one straight vertical drop.
      Point first = bends.size() == 0 ? tp : bends.getPoint(0);
      Point last = bends.size() == 0 ? sp : bends.getPoint(bends.size() - 1);
      assertEquals(sp.x, first.x, 1e-6);
      assertTrue(first.y > sp.y);
      assertEquals(tp.x, last.x, 1e-6);
      assertTrue(last.y < tp.y);
      Point prev = sp;
      // Covers every segment, the last ending at tp when i equals the bend count, and requires
      // each to be horizontal or vertical within 1e-6.
      for (int i = 0; i <= bends.size(); i++) {
        Point p = i < bends.size() ? bends.getPoint(i) : tp;
        assertTrue(Math.abs(p.x - prev.x) < 1e-6 || Math.abs(p.y - prev.y) < 1e-6);
        prev = p;
      }
    }

    // no two nodes overlap
    Node[] all = graph.getNodeArray();
    for (int i = 0; i < all.length; i++) {
      for (int j = i + 1; j < all.length; j++) {
        NodeBox a = graph.getNodeBox(all[i]);
        NodeBox b = graph.getNodeBox(all[j]);
        // Two boxes are apart when one lies wholly left of, right of, above or below the other;
        // the 1e-6 slack lets borders touch.
        boolean apart = a.x + a.width <= b.x + 1e-6 || b.x + b.width <= a.x + 1e-6
            || a.y + a.height <= b.y + 1e-6 || b.y + b.height <= a.y + 1e-6;
        assertTrue("overlap " + i + " " + j, apart);
      }
    }
  }

  /**
   * Strict on both sides, so a value equal to either end fails.
   */
  private static boolean between(double v, double a, double b) {
    return v > Math.min(a, b) && v < Math.max(a, b);
  }

  @Test
  public void modeOneOrdersSiblingsBySex() {
    family();
    FamilyTreeLayouter layouter = new FamilyTreeLayouter();
    layouter.setMode(FamilyTreeLayouter.MODE_ONE);
    layouter.doLayout(graph);
    // Only the daughter must precede both brothers; the order of c1 and c3 is not checked.
    assertTrue(graph.getCenterX(c2) < graph.getCenterX(c1));
    assertTrue(graph.getCenterX(c2) < graph.getCenterX(c3));
    assertEquals(9, graph.nodeCount());
  }

  @Test
  public void nestedGroupsEncloseTheirMembers() {
    family();
    NodeMap groups = graph.createNodeMap();
    NodeMap parents = graph.createNodeMap();
    NodeMap ids = graph.createNodeMap();
    NodeMap insets = graph.createNodeMap();
    String[] names = {"A", "B", "C"};
    Node[] nested = new Node[names.length];
    // Creates group nodes A, B and C with insets of 5 on every side. Each node after the first
    // names the previous one as its parent, nesting A, B, C.
    for (int i = 0; i < nested.length; i++) {
      nested[i] = graph.createNode();
      groups.setBool(nested[i], true);
      ids.set(nested[i], names[i]);
      insets.set(nested[i], new Insets2(5, 5, 5, 5));
      if (i > 0) {
        parents.set(nested[i], names[i - 1]);
      }
    }
    // the parents and their family node each sit one group deeper: A holds B, B holds C
    parents.set(p1, "A");
    parents.set(p2, "B");
    parents.set(f1, "C");
    graph.addDataProvider(GroupingKeys.groupKey, groups);
    graph.addDataProvider(GroupingKeys.parentNodeIdKey, parents);
    graph.addDataProvider(GroupingKeys.nodeIdKey, ids);
    graph.addDataProvider(GroupingKeys.groupNodeInsetsKey, insets);
    new FamilyTreeLayouter().doLayout(graph);

    NodeBox c = graph.getNodeBox(nested[2]);
    NodeBox f = graph.getNodeBox(f1);
    // Only the innermost group C is checked, against the family node f1 it holds.
    assertTrue(c.x <= f.x && c.y <= f.y
        && f.x + f.width <= c.x + c.width && f.y + f.height <= c.y + c.height);
  }

  @Test(expected = IllegalStateException.class)
  public void missingFamilyTypesAreRejected() {
    family();
    // Without the type map the run is expected to throw IllegalStateException.
    graph.removeDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY);
    new FamilyTreeLayouter().doLayout(graph);
  }

  @Test
  public void directLinkBetweenIndividualsIsRejected() {
    family();
    graph.createEdge(c2, c3);
    try {
      new FamilyTreeLayouter().doLayout(graph);
      fail();
    } catch (GraphStructureException expected) {
      // Still nine nodes after the exception, so nodes added during the run are removed even when
      // it fails.
      assertEquals(9, graph.nodeCount());
    }
  }

  @Test
  public void familyWithThreeParentsCannotBeLaidOut() {
    family();
    // s becomes a third parent of f1 besides p1 and p2 while still belonging to f2, and canLayout
    // must reject the graph.
    graph.createEdge(s, f1);
    assertFalse(new FamilyTreeLayouter().canLayout(graph));
  }
}
