package app.layout.organic;

import app.layout.Graph;
import app.geom.MathUtil;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper class that creates triangulated/planar graphs.
 */
class Planarizer {
  private Planarizer() {
  }

  /**
   * Converts the internal <code>PlanarGraph</code> into a corresponding triangulated/planar one
   * and reconnects the results with the original graph.
   *
   * @param pg the graph to planarize/triangulate.
   */
  public static void planarize(PlanarGraph pg) {
    boolean abort = LayoutUtil.abort;
    OrganicNode[] nodeArray = pg.getOrganicNodes();

    // sort the nodes
    Arrays.sort(nodeArray, new NodePositionComparator());

    // perturb nodes with equal x-coordinates
    double lastx = -Double.MAX_VALUE;
    double lasty = -Double.MAX_VALUE;
    for (int i = 0; i < nodeArray.length; ++i) {
      OrganicNode n = nodeArray[i];
      double nx = n.getX();
      double ny = n.getY();

      // Nodes with equal x and a y at or below the previous one are nudged upward by 0.1, so no
      // two nodes in the sweep share a point.
      if (lastx == nx && ny <= lasty) {
        ny = lasty + 0.1;
        // setY ignores values not above the node's maxX, so the nudge can be dropped and the local
        // ny then differs from the stored y.
        n.setY(ny);
      }

      lastx = nx;
      lasty = ny;
      if (abort) {
        break;
      }
    }

    Graph graph = pg.getGraph();
    // create needed links
    EdgeMap el = graph.createEdgeLinks();

    // make triangulated / planar version of graph
    Edge outer = buildFace(pg, nodeArray, el);
    if (outer != null) {
      triangulate(pg, el, outer);
    }

    // The twin links are disposed before refresh and before the edges are deleted, since every
    // later step reads the graph edges directly.
    graph.disposeEdgeLinks(el);
    pg.refresh();

    // connect the nodes along the created edges and remove the edges
    Edge[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; ++i) {
      Edge e = edges[i];
      // connect each pair of twin edges only once
      if (e.getSource().getIndex() < e.getTarget().getIndex()) {
        pg.connect(pg.getOrganicNode(e.getSource()), pg.getOrganicNode(e.getTarget()));
      }
      // Every helper edge is removed, so the planarized structure survives only through
      // pg.connect.
      graph.removeEdge(e);
      if (abort) {
        break;
      }
    }
  }

  /**
   * Relinks inner edges of the planar graph based on the in-circle test.
   *
   * @param pg    the graph.
   * @param link  the linking from edges to the corresponding twins.
   * @param outer an edge of the outer face of the underlying planar graph.
   */
  private static void triangulate(PlanarGraph pg, EdgeMap link, Edge outer) {
    boolean abort = LayoutUtil.abort;
    // Three or fewer nodes leave no inner edge whose flip could change the result.
    if (pg.getNodeCount() <= 3) {
      return;
    }

    Graph g = pg.getGraph();
    // marks the edges of the outer face
    boolean[] marked = new boolean[g.getEdgeCount()];
    Edge e = outer;
    for (;;) {
      // Outer face edges are marked so the flip loop never touches the hull.
      marked[e.getIndex()] = true;
      // consecutive edge
      e = previousInFace(e, link);
      if (outer == e) {
        break;
      }
    }

    // The capacity of six edges per node is only an initial size; the list grows when edges are
    // pushed again after flips.
    ArrayList stack = new ArrayList(g.getNodeCount() * 6);
    if (!abort) {
      for (EdgeCursor ec = g.getEdgeCursor(); ec.ok(); ec.next()) {
        stack.add(ec.current());
        if (abort) {
          return;
        }
        if (abort) {
          break;
        }
      }

      while (!stack.isEmpty()) {
        e = (Edge) stack.remove(stack.size() - 1);

        Edge te = (Edge) link.get(e);

        // don't consider external edges
        if (marked[e.getIndex()] || marked[te.getIndex()]) {
          continue;
        }

        Edge rte = previousInFace(te, link);
        Edge re = previousInFace(e, link);
        OrganicNode a = pg.getOrganicNode(rte.getSource());
        OrganicNode b = pg.getOrganicNode(rte.getTarget());
        OrganicNode c = pg.getOrganicNode(re.getSource());
        OrganicNode d = pg.getOrganicNode(re.getTarget());

        // only consider convex quadrilaterals
        if (!isLeftTurn(d, a, b) || !isLeftTurn(b, c, d)) {
          continue;
        }

        // With the turns of MathUtil.orientation (left as seen on screen), a negative in-circle
        // sign means the opposite node lies inside the circle, so the shared edge is swapped for
        // the other diagonal.
        if (crossingSign(a, b, c, d) < 0) {
          // reconsider the adjacent face edges
          Edge refn = previousInFace(rte, link);
          Edge rken = previousInFace(re, link);
          // The four surrounding edges are pushed again because the flip can break the in-circle
          // condition on neighboring triangles.
          stack.add(rte);
          stack.add(refn);
          stack.add(re);
          stack.add(rken);
          // relink the edge and its twin
          g.relink(e, refn, re, 0, 0);
          g.relink(te, rken, rte, 0, 0);
          if (abort) {
            break;
          }
        }
      }
    }
  }

  /**
   * Computes the sign of the in-circle determinant of d with respect to a, b and c.
   *
   * @param a the first node.
   * @param b the second node.
   * @param c the third node.
   * @param d the node to test.
   *
   * @return -1, +1 or 0, depending on the sign of the determinant.
   */
  private static int crossingSign(OrganicNode a, OrganicNode b, OrganicNode c, OrganicNode d) {
    double ax = a.getX();
    double ay = a.getY();

    double m1 = (b.getX() - ax);
    double m2 = (b.getY() - ay);
    double ab = m1 * m1 + m2 * m2;

    double m3 = (c.getX() - ax);
    double m4 = (c.getY() - ay);
    double ac = m3 * m3 + m4 * m4;

    double nx = m4 * ab - m2 * ac;
    double ny = m1 * ac - m3 * ab;
    double np = m2 * m3 - m1 * m4;

    double dx = (d.getX() - ax);
    double dy = (d.getY() - ay);
    double ad = dx * dx + dy * dy;

    // This is the expanded in-circle determinant with a as origin; rounding makes the sign
    // unreliable for nearly cocircular points.
    double s = nx * dx + ny * dy + np * ad;
    if (s != 0) {
      return s > 0 ? 1 : -1;
    }
    return 0;
  }

  /**
   * Incrementally connects the sorted nodes to a planar graph.
   *
   * @param pg        the planar graph.
   * @param nodeArray the sorted nodes.
   * @param link      the linking from edges to the corresponding twins.
   * @return an edge of the outer face of the planar graph.
   */
  private static Edge buildFace(PlanarGraph pg, OrganicNode[] nodeArray, EdgeMap link) {
    boolean abort = LayoutUtil.abort;
    // skip if too few nodes
    if (nodeArray.length < 2) {
      return null;
    }

    Graph g = pg.getGraph();
    OrganicNode n0 = nodeArray[0];
    OrganicNode n1 = nodeArray[1];
    Edge e = g.createEdge(n0.getNode(), n1.getNode());
    Edge re = g.createEdge(n1.getNode(), n0.getNode());
    link.link(e, re);
    link.link(re, e);

    int i = 2;
    while (i < nodeArray.length) {
      // previous node: its last out-edge leads to the last node it was joined to, on the outer face
      Edge ee = n1.getNode().lastOutEdge();
      if (abort) {
        return ee;
      }
      n1 = nodeArray[i];

      // walk along the face while the new node lies left of the edge
      do {
        // The walk stops at the first face edge whose line the new node is not to the left of,
        // which is where the visible chain begins.
        ee = nextInFace(ee, link);
      } while (isLeftOfEdge(n1, ee, pg));

      // connect the new node to the preceding face edges
      boolean left;
      // Each node is attached with a pair of twin edges, so every edge keeps a twin for the face
      // walks.
      do {
        Edge pe = previousInFace(ee, link);
        re = g.createEdgeAt(pe.getSource(), pe, n1.getNode(), null, 0, 0);
        e = g.createEdge(n1.getNode(), pe.getSource());
        link.link(re, e);
        link.link(e, re);
        ee = pe;
        left = isLeftOfEdge(n1, ee, pg);
      } while (left);
      i++;
      if (abort) {
        return g.getSentinelEdge();
      }
    }

    return g.getSentinelEdge();
  }

  /**
   * Gets the consecutive edge in the face bound to the <code>ref</code> edge.
   *
   * @param ref  the reference edge.
   * @param link the linking from edges to the corresponding twins.
   *
   * @return the consecutive edge in the face bound to the <code>ref</code> edge.
   */
  private static Edge nextInFace(Edge ref, BoolDataProvider link) {
    Edge nextEdge = ref.getNext();
    // At the end of a node's edge list the walk wraps around to the first edge of the source node.
    if (nextEdge == null) {
      // use source node to obtain next...
      nextEdge = ref.getSource().getFirstEdge();
    }
    return (Edge) link.get(nextEdge);
  }

  /**
   * Gets the preceding edge in the face bound to the <code>ref</code> edge.
   *
   * @param re   the reference edge.
   * @param link the linking from edges to the corresponding twins.
   *
   * @return the preceding edge in the face bound to the <code>ref</code> edge.
   */
  private static Edge previousInFace(Edge re, BoolDataProvider link) {
    re = (Edge) link.get(re);

    Edge prevEdge = re.getPrev();
    // At the start of an edge list the walk wraps around to the last edge of the source node.
    if (prevEdge == null) {
      // use source node to obtain previous...
      prevEdge = re.getSource().lastOutEdge();
    }
    return prevEdge;
  }


  /**
   * Checks whether sn0->sn1->sn2 would be a left turn.
   */
  private static boolean isLeftTurn(OrganicNode sn0, OrganicNode sn1, OrganicNode sn2) {
    return MathUtil.orientation(sn0.getX(), sn0.getY(), sn1.getX(), sn1.getY(), sn2.getX(), sn2.getY()) > 0;
  }

  /**
   * Checks whether n is left of e ((e.source, e.target) line) or not.
   */
  private static boolean isLeftOfEdge(OrganicNode n, Edge e, PlanarGraph pg) {
    OrganicNode sn = pg.getOrganicNode(e.getSource());
    OrganicNode tn = pg.getOrganicNode(e.getTarget());

    return MathUtil.orientation(n.getX(), n.getY(), sn.getX(), sn.getY(), tn.getX(), tn.getY()) > 0;
  }

}
