package app.layout.edges;

import java.util.Collection;

/**
 * The routing view of an edge end: its settings, ports and the edges it bundles.
 */
interface RoutableNode extends NodeAttachment {
  EdgeSettings getParentGroup();

  /**
   * Note the return types: getNode yields an Edge and getEdge a Node.
   */
  app.graph.Edge getNode();

  app.graph.Node getEdge();

  Object getSourceData();

  app.layout.ByteFlag getInPorts();

  Collection getIncomingEdges();

  Object getStartValue();

  app.layout.ByteFlag getOutPorts();

  Collection getOutgoingEdges();

  Object getEndValue();

  byte getType();

  boolean isDummy();

  boolean isVirtual();

  /** Attaches a port at the outgoing or incoming end; returns the attached view. */
  NodeAttachment attachPort(boolean outgoing, app.layout.ByteFlag port);

  void setReversed(boolean reversed);

  void setMirrored(boolean mirrored);

  boolean isSelfLoop();
}
