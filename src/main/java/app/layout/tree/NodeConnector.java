package app.layout.tree;

/**
 * The connector of a node's incoming edge: moves the pen of the node's layout around bound 0, the
 * node's box, and bound 1, the box of its subtree connector, so the edge enters from the side the
 * placer chose.
 */
class NodeConnector extends PlacerBase {
  NodeConnector(NodeLayout layout) {
    super(layout);
    // The order of these calls fixes the bound indices used by the enable and align methods: 0 is
    // the node box, 1 is the connector box.
    addBound(layout.getPlacement().getNodeBox());
    addBound(layout.getPlacement().getBounds());
  }

  /**
   * The enlarge flag is passed through unchanged. idx is 0 or 1 as added in the constructor.
   */
  void enableTop(int idx, boolean enlarge) {
    setTopBoundExpanded(idx, enlarge);
  }

  void enableBottom(int idx, boolean enlarge) {
    setBottomBoundExpanded(idx, enlarge);
  }

  void enableLeft(int idx, boolean enlarge) {
    setLeftBoundExpanded(idx, enlarge);
  }

  void enableRight(int idx, boolean enlarge) {
    setRightBoundExpanded(idx, enlarge);
  }

  void alignNorth(int idx) {
    setTopBound(idx);
  }

  void alignSouth(int idx) {
    setBottomBound(idx);
  }

  void alignWest(int idx) {
    setLeftBound(idx);
  }

  void alignEast(int idx) {
    setRightBound(idx);
  }
}
