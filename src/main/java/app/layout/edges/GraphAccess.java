package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.ListCell;

/**
 * Access to the port rows of one node and the values along them, used when loops are routed
 * around the node.
 */
interface GraphAccess {
  void releaseNode(Edge edge);

  ListCell getNodeData();

  EdgeList getEdgeData();

  /**
   * Rows and their head, tail and layer values are all looked up by an int index.
   */
  PortAccessor getRow(int index);

  PortAccessor getRowBefore(int index);

  PortAccessor getRowAfter(int index);

  double getHeadValue(int index);

  double getTailValue(int index);

  double getLayerValue(int index);

  int getArrayIndex(int index);
}
