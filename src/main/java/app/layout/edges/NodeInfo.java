package app.layout.edges;

/**
 * A node in a search tree: its rank, its parent and the weight of the link to the parent.
 */
class NodeInfo {
  /**
   * The fields are package-visible and not final, so package code may relink a node after
   * construction.
   */
  int rank;
  NodeInfo parent;
  int weight;

  NodeInfo(int rank, NodeInfo parent, int weight) {
    this.rank = rank;
    this.parent = parent;
    this.weight = weight;
  }

  int getRank() {
    return rank;
  }
}
