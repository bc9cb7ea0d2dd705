package app.layout.edges;

/**
 * The port sides of an edge.
 */
public interface PortInfo {
  byte getSourceSide();

  byte getTargetSide();

  boolean isReversed();
}
