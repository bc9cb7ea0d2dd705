package app.layout.edges;

/**
 * The kind of a node or edge in the layered layout.
 */
class NodeStyle {
  /** An ordinary item. */
  static final NodeStyle DEFAULT = new NodeStyle((byte) 0);
  /** An item inserted by the layout. */
  static final NodeStyle NEW_NODE = new NodeStyle((byte) 1);

  private final byte type;

  NodeStyle(byte type) {
    this.type = type;
  }

  byte getType() {
    return type;
  }
}
