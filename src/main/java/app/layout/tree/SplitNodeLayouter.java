package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.KeyedMap;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * The placer of a split node: the children whose BranchDescriptor (DESCRIPTOR_KEY) is upstream
 * go to the left of the spine, all the others to the right.
 */
public class SplitNodeLayouter extends LeftRightPlacer {
  public SplitNodeLayouter() {
    setAlternating(false);
  }

  private static boolean isUpstream(Node node) {
    BoolDataProvider dp = node.getGraph().getDataProvider(BranchDescriptor.DESCRIPTOR_KEY);
    // A graph without the provider, or a node without a BranchDescriptor, counts as not upstream
    // and goes to the right.
    Object d = dp == null ? null : dp.get(node);
    return d instanceof BranchDescriptor && ((BranchDescriptor) d).isUpstream();
  }

  public void assignSides(Node root, KeyedMap sides) {
    for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      // Every direct child gets a side; only upstream ones go left.
      sides.set(e.target(), toSideValue(isUpstream(e.target()) ? LEFT_SIDE : RIGHT_SIDE));
    }
  }

  /** Places the children by the left/right choice of their descriptors (LEFT_RIGHT_KEY). */
  protected NodeLayout placeTree(Node node, byte side) {
    // The provider in place before the call is kept so that the finally block can restore it.
    BoolDataProvider old = graph.getDataProvider(LEFT_RIGHT_KEY);
    NodeMap left = graph.createNodeMap();
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      // Only direct children get an entry in the temporary map.
      left.set(e.target(), isUpstream(e.target()));
    }
    graph.addDataProvider(LEFT_RIGHT_KEY, left);
    try {
      return super.placeTree(node, side);
    } finally {
      // Restores the earlier provider, or removes the key if there was none, and frees the map
      // even when placement throws.
      if (old != null) {
        graph.addDataProvider(LEFT_RIGHT_KEY, old);
      } else {
        graph.removeDataProvider(LEFT_RIGHT_KEY);
      }
      graph.disposeNodeMap(left);
    }
  }
}
