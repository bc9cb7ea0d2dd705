package app.layout.edges;

import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.LabelLayoutData;

/**
 * A segment whose layer, level, cells and other settings can be changed.
 */

interface MutableNode extends Segment {
  /**
   * Sets the layer this node will be part of.
   *
   * @param theNewSegment
   *          that layer.
   */
  void setSegment(Layer theNewSegment);


  /**
   * Sets the level this node will be part of.
   *
   * @param theNewLevel
   *          that level.
   */
  void setLevel(int theNewLevel);


  /**
   * Sets the group parent node node will be part of.
   *
   * @param theGroup
   *          the parent for the containing nodes.
   */
  void setGroup(final Node theGroup);


  /**
   * Sets the swimlane of this node.
   *
   * @param theNewParams
   *          the swimlane range for this node.
   */
  void setParams(LayoutParams theNewParams);


  /**
   * Returns the cell this node occupies within a specific edge array.
   *
   * @param theEdge
   *          the edge of interest.
   * @return the owning cell or <code>null</code>.
   */
  ListCell cellOf(Edge theEdge);


  /**
   * Sets the owning cell.
   *
   * @param theCell
   *          within a specific edge array.
   */
  void setCell(ListCell theCell);


  /**
   * DelegatingLayerNode returns the shared LabelLayoutData.EMPTY here, and its setGroup and
   * setParams always throw UnsupportedOperationException, so callers cannot assume every
   * implementation accepts those setters.
   */
  LabelLayoutData getLabelData();
}
