package diagram.layout.rows;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.edges.ChainElement;
import app.layout.edges.LayoutParams;
import diagram.layout.layered.edges.NodeInfo;

/**
 * Extension of the {@link NodeInfo} interface that is used by the {@link LayerList}
 * class.
 */
interface LayerView extends NodeInfo {

  /**
   * Layer.addNode passes itself here before appending the node.
   */
  public void setLayer(ChainElement layer);

  /**
   * Layer sets this to the node's list position, and renumbers on remove and reorder.
   */
  public void setIndex(int index);

  public void removeNode(Node node);

  public void setOwner(LayoutParams info);
  
  public ListCell findEdgeCursor(Edge edge);

  public void removeEntry(ListCell cursor);
  
}
