package app.layout.edges;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeList;

/**
 * The layout data of one node of a layered graph: its kind, layer, edge, cell and swimlane data.
 * The lower-case names are the short forms some callers use.
 */
interface Segment {
  NodeStyle getStyle();

  LayoutParams getParams();

  LayoutParams params();

  LayerInfo getLayerInfo();

  LayerInfo layerInfo();

  Segment getSegment();

  Edge getEdge();

  Edge edge();

  Node getNode();

  /** The first cell of the edges of this segment. */
  ListCell getFirstCell();

  /** The nodes of this segment. */
  NodeList getNodes();

  Object getData();

  Node getOwner();

  NodeSequence getSequence();

  /** The layer index. */
  int getRank();

  int layer();

  int getLayerIndex();

  Node getParentNode();

  int getOrder();

  /** The kind of node this segment describes. */
  byte getMode();

  byte type();

  byte getType();

  /** The anchor offsets of the node on its sides. */
  PortAnchor getAnchor();

  /** The number of edges of this segment. */
  int size();
}
