package layout.router.polyline;

import app.graph.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edges that share a group key at a common end node, with the path nodes the group's segments
 * may share (its candidates). Groups compare by node, key and end.
 */
class LabelGroup {
  private final Node node;
  private final Object key;
  private final boolean atTarget;
  private final List edges = new ArrayList();
  private final List candidates = new ArrayList();
  private final Set candidateSet = new HashSet();
  private boolean settled;
  private double cost;

  LabelGroup(Node node, Object key, boolean atTarget) {
    this.node = node;
    this.key = key;
    this.atTarget = atTarget;
  }

  static List getEdges(LabelGroup g) {
    return g.edges;
  }

  static List getCandidates(LabelGroup g) {
    return g.candidates;
  }

  static Set getCandidateSet(LabelGroup g) {
    return g.candidateSet;
  }

  static boolean isSettled(LabelGroup g) {
    return g.settled;
  }

  static void setSettled(LabelGroup g, boolean settled) {
    g.settled = settled;
  }

  static void setCost(LabelGroup g, double cost) {
    g.cost = cost;
  }

  /**
   * The set keeps the list free of duplicates, and the list keeps the order of first insertion.
   * Both must change together.
   */
  void addCandidate(PathNode node) {
    if (candidateSet.add(node)) {
      candidates.add(node);
    }
  }

  /** Drops the node from the candidates. */
  void replace(PathNode node) {
    // The list is changed only when the set held the node, so the two stay in step.
    if (candidateSet.remove(node)) {
      candidates.remove(node);
    }
  }

  public boolean equals(Object o) {
    if (!(o instanceof LabelGroup)) {
      return false;
    }
    LabelGroup g = (LabelGroup) o;
    // The node is compared by identity and the key by equals; a null key matches only a null key.
    return g.node == node && g.atTarget == atTarget && (key == null ? g.key == null : key.equals(g.key));
  }

  public int hashCode() {
    // Uses the same three fields as equals. A null node would throw here.
    return node.hashCode() * 31 + (key == null ? 0 : key.hashCode()) + (atTarget ? 1 : 0);
  }
}
