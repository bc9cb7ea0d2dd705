package app.layout.edges;

/**
 * The port sides of an edge.
 */
interface PortInfo {
  byte getSourceSide();

  byte getTargetSide();

  boolean isReversed();
}
