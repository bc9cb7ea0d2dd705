/*
 * Keeps node groups in insertion order, so get(i) returns the i-th added group, for i from 0 below
 * size().
 */
package app.layout.edges;

import java.util.ArrayList;
import java.util.List;

/**
 * An indexed list of node groups.
 */
class NodeGroupList {
  private final List groups = new ArrayList();

  void add(NodeGroup group) {
    groups.add(group);
  }

  int size() {
    return groups.size();
  }

  NodeGroup get(int i) {
    return (NodeGroup) groups.get(i);
  }
}
