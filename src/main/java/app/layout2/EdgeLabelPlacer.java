/*
 * Assigns each node in a set of node sequences an offset value, which is stored in a NodeMap
 * supplied by the caller and depends on the node and its successor in the sequence. placeLabels
 * picks the value from the weights of each consecutive pair. placeLabelsBalanced first runs
 * placeLabels, then lowers values for pairs of small nodes that hang off the same source or
 * target, following edges back through chains of marked nodes. Set both weight fields before
 * either call, because they are the values written for most pairs.
 */
package app.layout2;

import app.layout.Graph;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;

/**
 * Computes a distance value for each node with respect to its successor in the given node sequences.
 */
class EdgeLabelPlacer {

  /**
   * Written for a node when both its own weight and its successor's weight exceed 1. It is 0.0
   * until setFirstWeight is called.
   */
  double firstWeight;
  /**
   * Written when both weights are below 1, and also in the fallback case.
   */
  double lastWeight;

  public EdgeLabelPlacer() {
  }

  public void setFirstWeight(double weight) {
    this.firstWeight = weight;
  }

  public void setLastWeight(double weight) {
    this.lastWeight = weight;
  }

  /**
   * Only the first through second-last node of each list gets a value; the last node has no
   * successor and keeps whatever offsetMap already held. Empty lists are skipped. Example: weights
   * 2 and 3 give firstWeight, and 0.5 and 0.2 give lastWeight. A weight of exactly 1 matches
   * neither of the first two tests.
   */
  public void placeLabels(Graph graph, NodeList[] edgeLists, NodeMap offsetMap) {
    for (int i = 0; i < edgeLists.length; ++i) {
      Cursor cursor = edgeLists[i].cursor();
      if (!cursor.hasNext()) continue;

      Node prev = cursor.node();
      double prevWeight = graph.getWeight(prev);
      cursor.advance();

      while (cursor.hasNext()) {
        Node curr = cursor.node();
        double currWeight = graph.getWeight(curr);

        if ((currWeight > 1) && (prevWeight > 1)) {
          offsetMap.setDouble(prev, firstWeight);
        } else if ((currWeight < 1) && (prevWeight < 1)) {
          offsetMap.setDouble(prev, lastWeight);
        } else if ((prevWeight < 1) && (prev.getDegree() == 0)) {
          offsetMap.setDouble(prev, 0.0);
        } else if ((currWeight < 1) && (curr.getDegree() == 0)) {
          offsetMap.setDouble(prev, 0.0);
        } else {
          offsetMap.setDouble(prev, lastWeight);
        }

        prev = curr;
        prevWeight = currWeight;
        cursor.advance();
      }
    } // for
  }

  /**
   * A node counts as marked when fixedEdgesMap returns a non-null value for it, and marked nodes
   * act as links in edge chains. Values left by placeLabels are only ever lowered here, never
   * raised.
   */
  public void placeLabelsBalanced(final Graph graph, final NodeList[] edgeLists, final BoolDataProvider fixedEdgesMap, final NodeMap offsetMap) {
    placeLabels(graph, edgeLists, offsetMap);
    // Map each edge of a chain through marked nodes to the first edge of that chain.
    Edge[] inBackPointers = new Edge[graph.edgeCount()];
    // Both arrays are indexed by edge index, so every index must be below edgeCount. Entries stay
    // null for edges that lie on no chain.
    Edge[] outBackPointers = new Edge[graph.edgeCount()];
    Cursor cur = graph.nodeCursor();
    while (cur.hasNext()) {
      Node node = cur.node();
      // Chains are walked only from unmarked nodes, so each chain is recorded from its unmarked
      // end.
      if (fixedEdgesMap.get(node) != null) {
        cur.advance();
        continue;
      }
      Edge ine = node.getFirstInEdge();
      while (ine != null) {
        Edge chainEdge = ine;
        Node ss = chainEdge.getSource();
        // Walks backwards while the source is marked, following each marked node's first in-edge.
        // Every recorded edge therefore has a marked source and maps to ine, the edge that enters
        // the unmarked node.
        while (fixedEdgesMap.get(ss) != null) {
          inBackPointers[chainEdge.getIndex()] = ine;
          chainEdge = ss.getFirstInEdge();
          ss = chainEdge.getSource();
        }
        ine = ine.getNextIn();
      }
      Edge oute = node.getFirstOutEdge();
      while (oute != null) {
        Edge chainEdge = oute;
        Node ss = chainEdge.getTarget();
        // Mirror of the in-edge walk: each recorded edge has a marked target and maps to oute, the
        // edge that leaves the unmarked node.
        while (fixedEdgesMap.get(ss) != null) {
          outBackPointers[chainEdge.getIndex()] = oute;
          chainEdge = ss.getFirstOutEdge();
          ss = chainEdge.getTarget();
        }
        oute = oute.getNextOut();
      }
      cur.advance();
    }
    for (int i = 0; i < edgeLists.length; ++i) {
      Cursor cursor = edgeLists[i].cursor();
      if (!cursor.hasNext()) continue;

      Node prev = cursor.node();
      // This pass reads graph.getOffset as each node's size, not getWeight.
      double prevWeight = graph.getOffset(prev);
      cursor.advance();

      while (cursor.hasNext()) {
        Node curr = cursor.node();
        double currWeight = graph.getOffset(curr);
        if ((currWeight <= 1) && (prevWeight <= 1)) {
          boolean matched = false;
          if ((curr.getInDegree() == 1) && (prev.getInDegree() == 1)) {
            Edge e1 = prev.getFirstInEdge();
            Edge e2 = curr.getFirstInEdge();
            // When both nodes are marked, their in-edges are swapped for the edge leaving the
            // unmarked start of each chain, so the shared-source test is made at that start.
            if ((fixedEdgesMap.get(curr) != null) && (fixedEdgesMap.get(prev) != null)) {
              e1 = outBackPointers[e1.getIndex()];
              e2 = outBackPointers[e2.getIndex()];
            }
            if (e1.getSource() == e2.getSource()) {
              // Example: source points at x 10 and 30 with sizes 0.4 and 0.6 give 20 − 0.5 = 19.5,
              // which replaces the stored value only if it is smaller.
              double offset = graph.getSourcePoint(e1).x - graph.getSourcePoint(e2).x;
              offset = Math.abs(offset) - 0.5 * (currWeight + prevWeight);
              if (offsetMap.getDouble(prev) > offset) offsetMap.setDouble(prev, offset);
              matched = true;
            }
          }
          if ((curr.getOutDegree() == 1) && (prev.getOutDegree() == 1)) {
            Edge e1 = prev.getFirstOutEdge();
            Edge e2 = curr.getFirstOutEdge();
            // Same swap using inBackPointers, which reaches the edge entering the unmarked end of
            // each chain.
            if ((fixedEdgesMap.get(curr) != null) && (fixedEdgesMap.get(prev) != null)) {
              e1 = inBackPointers[e1.getIndex()];
              e2 = inBackPointers[e2.getIndex()];
            }
            if (e1.getTarget() == e2.getTarget()) {
              double offset = graph.getTargetPoint(e1).x - graph.getTargetPoint(e2).x;
              offset = Math.abs(offset) - 0.5 * (currWeight + prevWeight);
              double o = offsetMap.getDouble(prev);
              if (matched) offset = Math.max(offset, o);
              if (offset < o) offsetMap.setDouble(prev, offset);
            }
          }
        }
        prev = curr;
        prevWeight = currWeight;
        cursor.advance();
      }
    } // for
  }
}
