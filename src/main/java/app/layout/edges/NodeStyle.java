package app.layout.edges;

/**
 * The kind of a node in the layered layout.
 */
public class NodeStyle {
  /** An ordinary node. */
  public static final NodeStyle DEFAULT = new NodeStyle();
}
