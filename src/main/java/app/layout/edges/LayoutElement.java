package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import java.util.Collection;

/**
 * An element of a lane: its kind, node or edge, lanes, items and visibility.
 */
interface LayoutElement {
  byte getKind();

  Node getNode();

  Edge getEdge();

  app.layout.ByteFlag getLane();

  Collection getItems();

  app.layout.ByteFlag getAlternateLane();

  Collection getChildren();

  Object getValue();

  Object getExtra();

  Object getOther();

  boolean isVisible();

  boolean isFlagged();

  EdgeSettings getHead();

  void setVisible(boolean visible);

  boolean isLocked();
}
