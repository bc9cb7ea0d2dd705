package app.layout.edges;

/**
 * Constants of the layered layout.
 */
public class LayoutConstants {
  public static final boolean ABORT = false;

  /** Graph data provider key: true for the nodes to insert into given layers. */
  public static final Object INCREMENTAL_NODES_KEY = "LayoutConstants.INCREMENTAL_NODES_KEY";
}
