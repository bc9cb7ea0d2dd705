package app.layout.edges;

import java.util.Collection;

/**
 * Edge layout data: groups, direction, ports and the edges bundled at its ends.
 */
interface EdgeData {
  Object getSourceGroup();

  Object getTargetGroup();

  boolean isReversed();

  app.layout.ByteFlag getOutPorts();

  app.layout.ByteFlag getSourcePortConstraint();

  app.layout.ByteFlag getAlternateLane();

  Collection getIncomingEdges();

  Collection getOutgoingEdges();

  /** The line style and weight of the edge. */
  EdgeStyle getStyle();
}
