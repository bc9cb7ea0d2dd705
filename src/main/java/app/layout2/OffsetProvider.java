package app.layout2;

import app.graph.BoolDataProvider;
import app.graph.Node;

/**
 * Node offsets read from a provider: half the node size by default.
 */
class OffsetProvider {
  private final BoolDataProvider offsets;

  OffsetProvider(BoolDataProvider offsets) {
    this.offsets = offsets;
  }

  /** The node's offset; with includeOffset the stored value, else 0. */
  double offsetOf(Node node, boolean includeOffset) {
    // Without includeOffset the provider is never read, so the node needs no stored value.
    return includeOffset ? offsets.getDouble(node) : 0;
  }
}
