package app.layout.edges;

/**
 * Constants of the layered layout.
 */
class LayoutConstants {
  public static final boolean ABORT = false;
}
