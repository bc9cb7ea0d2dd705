/*
 * Value key built from two node cursors and a group key. Sources are sorted by coordinate and
 * targets by PositionComparator, so each list follows the nodes' order under those comparators
 * rather than the order the cursors delivered. equals compares the group key (null-safe) and both
 * sorted lists.
 */
package app.layout.tree;

import app.graph.Cursor;
import app.graph.NodeList;

class NodeOrderKey {
  private NodeList sortedSources;
  private NodeList sortedTargets;
  private Object groupKey;

  NodeOrderKey(final Cursor sources, final Cursor targets, final Object activeGroupKey) {
    groupKey = activeGroupKey;
    sortedSources = new NodeList(sources);
    sortedSources.sort(new CoordinateComparator(this));

    sortedTargets = new NodeList(targets);
    sortedTargets.sort(new PositionComparator(this));
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final NodeOrderKey that = (NodeOrderKey) obj;

    if (groupKey != null ? !groupKey.equals(that.groupKey) : that.groupKey != null) {
      return false;
    }
    if (!sortedSources.equals(that.sortedSources)) {
      return false;
    }
    if (!sortedTargets.equals(that.sortedTargets)) {
      return false;
    }

    return true;
  }

  /**
   * The hash uses the usual 31-multiplier over the same three fields equals checks, with 0 for a
   * null group key, so equal keys hash alike.
   */
  public int hashCode() {
    int result;
    result = sortedSources.hashCode();
    result = 31 * result + sortedTargets.hashCode();
    result = 31 * result + (groupKey != null ? groupKey.hashCode() : 0);
    return result;
  }
}
