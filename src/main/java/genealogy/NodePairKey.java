/*
 * A hash key for an ordered pair of nodes: equality compares each node by identity, and the hash
 * is 31 times the source hash plus the target hash, so (a, b) and (b, a) are distinct keys.
 */
package genealogy;

import app.graph.Node;

final class NodePairKey {
  private final Node source;
  private final Node target;

  NodePairKey(final Node source, final Node target) {
    this.source = source;
    this.target = target;
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final NodePairKey that = (NodePairKey) o;

    if (target != that.target) {
      return false;
    }
    if (source != that.source) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = source.hashCode();
    result = 31 * result + target.hashCode();
    return result;
  }
}
