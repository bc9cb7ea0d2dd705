package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;

/**
 * The port rows of the four sides (0 top, 1 right, 2 bottom, 3 left) of one node: on each side
 * a row before, in and after the middle third.
 */
class NodeAccessor implements GraphAccess {
  private final NodeBox box;
  /**
   * rows[side][k] covers fraction k/3 to (k+1)/3 of the side, e.g. k 1 runs from 1/3 to 2/3.
   */
  private final PortRow[][] rows = new PortRow[4][3];
  private final EdgeList edges = new EdgeList();

  NodeAccessor(Node node, Graph graph, GridSnapper snapper) {
    box = graph.getNodeBox(node);
    for (int side = 0; side < 4; side++) {
      for (int k = 0; k < 3; k++) {
        rows[side][k] = new PortRow(box, side, k / 3.0, (k + 1) / 3.0);
      }
    }
  }

  /**
   * The edge is taken out of the edge list and out of all twelve rows, whichever of them hold it.
   */
  public void releaseNode(Edge edge) {
    edges.remove(edge);
    for (int side = 0; side < 4; side++) {
      for (int k = 0; k < 3; k++) {
        rows[side][k].removeItem(edge);
      }
    }
  }

  public ListCell getNodeData() {
    return edges.firstCell();
  }

  public EdgeList getEdgeData() {
    return edges;
  }

  public PortAccessor getRow(int side) {
    // side & 3 wraps any int to 0..3, e.g. 5 gives 1 and -1 gives 3.
    return rows[side & 3][1];
  }

  public PortAccessor getRowBefore(int side) {
    return rows[side & 3][0];
  }

  public PortAccessor getRowAfter(int side) {
    return rows[side & 3][2];
  }

  /** Where the side starts along its direction. */
  public double getHeadValue(int side) {
    // Head and tail run clockwise: top left to right, right top to bottom, bottom right to left,
    // left bottom to top.
    switch (side & 3) {
      case 0: return box.getX();
      case 1: return box.getY();
      case 2: return box.getX() + box.getWidth();
      default: return box.getY() + box.getHeight();
    }
  }

  /** Where the side ends along its direction. */
  public double getTailValue(int side) {
    switch (side & 3) {
      case 0: return box.getX() + box.getWidth();
      case 1: return box.getY() + box.getHeight();
      case 2: return box.getX();
      default: return box.getY();
    }
  }

  /** The coordinate of the side line. */
  public double getLayerValue(int side) {
    // Top and left give the smaller coordinate of the box, right and bottom the larger.
    switch (side & 3) {
      case 0: return box.getY();
      case 1: return box.getX() + box.getWidth();
      case 2: return box.getY() + box.getHeight();
      default: return box.getX();
    }
  }

  public int getArrayIndex(int side) {
    return side & 3;
  }
}
