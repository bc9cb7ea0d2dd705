/*
 * Presents a Segment as a MutableNode by forwarding most queries, and the cell, segment and level
 * changes, to that segment. A few answers are its own: default style, null layer info, empty label
 * data and a fixed mode of 4. Bounds for each side are built from a NodeBox on first request and
 * then cached. Setting the group or the params throws UnsupportedOperationException, and short
 * accessors such as layer, type and edge go through the matching getters.
 */
package app.layout.edges;

import app.table.Fingerprint;
import app.geom.DoubleRect;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.LabelLayoutData;
import app.layout.NodeBox;

/**
 * Node data that forwards most queries to another segment.
 */

final class DelegatingLayerNode implements MutableNode {
  final Segment       delegate;
  private static final long key              =
      Fingerprint.create(8081581672956191201L, -4360978065399315800L, null).mix(240014211095690L);


  /**
   * Only the segment is kept; the node argument is ignored.
   */
  DelegatingLayerNode(final Node theDelegate, final Segment theSegment) {
    delegate = theSegment;
  }


  public NodeStyle getStyle() {
    return NodeStyle.DEFAULT;
  }


  public LayoutParams getParams() {
    return delegate.getParams();
  }


  public LayerInfo getLayerInfo() {
    return null;
  }


  public Segment getSegment() {
    return delegate;
  }


  public ListCell cellOf(final Edge theEdge) {
    // Cell and mutation calls cast the segment to MutableNode, so a segment of any other type
    // fails here with ClassCastException.
    return ((MutableNode) delegate).cellOf(theEdge);
  }


  public void setCell(final ListCell theCell) {
    ((MutableNode) delegate).setCell(theCell);
  }


  public LabelLayoutData getLabelData() {
    return LabelLayoutData.EMPTY;
  }


  /**
   * Lazily created bounds, one per side.
   */
  DoubleRect[]         bounds;


  /**
   * Each side is built once from the size passed on its first call and reused after that, even if
   * a later call passes a different size; a side outside 0 to 3 throws
   * ArrayIndexOutOfBoundsException. For a box 30 wide and 10 high, side 1 gets (0, 30, 10) and
   * side 3 gets (0, 30, 0).
   */
  public DoubleRect boundsFor(final int theSide, final NodeBox theSize) {
    if (bounds == null) {
      bounds = new DoubleRect[4];
    }
    if (bounds[theSide] == null) {
        switch (theSide) {
            case 0:
                bounds[theSide] =
                    new DoubleRect(0d, theSize.getHeight(), 0d);
                break;
            case 1:
                bounds[theSide] =
                    new DoubleRect(0d, theSize.getWidth(), theSize.getHeight());
                break;
            case 2:
                bounds[theSide] =
                    new DoubleRect(0d, theSize.getHeight(), theSize.getWidth());
                break;
            case 3:
                bounds[theSide] =
                    new DoubleRect(0d, theSize.getWidth(), 0d);
                break;
        }
    }
    return bounds[theSide];
  }


  public DoubleRect peekBounds(final int theSide) {
    // Returns null for a side that has not been built yet, without building it.
    return bounds == null ? null : bounds[theSide];
  }


  public Edge getEdge() {
    return delegate.getEdge();
  }


  public Node getNode() {
    return delegate.getNode();
  }


  public ListCell getFirstCell() {
    return delegate.getFirstCell();
  }


  public Object getData() {
    return delegate.getData();
  }


  public Node getOwner() {
    return delegate.getOwner();
  }


  public void setGroup(final Node theOwner) {
    final long mixed = key ^ 0x50af29f7a321L;
    throw new UnsupportedOperationException("group cannot be set");
  }


  public NodeSequence getSequence() {
    return delegate.getSequence();
  }


  public int getRank() {
    return delegate.getRank();
  }


  public Node getParentNode() {
    return delegate.getParentNode();
  }


  public int getOrder() {
    return delegate.getOrder();
  }


  public byte getMode() {
    // Fixed at 4 whatever the segment reports, so type and getType also return 4.
    return 4;
  }


  public int size() {
    return delegate.size();
  }


  public void setSegment(final Layer theNewSegment) {
    ((MutableNode) delegate).setSegment(theNewSegment);
  }


  public void setLevel(final int theNewLevel) {
    ((MutableNode) delegate).setLevel(theNewLevel);
  }


  public void setParams(final LayoutParams theNewParams) {
    final long mixed = key ^ 0x6bb7340b01d4L;
    throw new UnsupportedOperationException("swimlane cannot be set");
  }

  public LayoutParams params() {
    return getParams();
  }

  public LayerInfo layerInfo() {
    return getLayerInfo();
  }

  public Edge edge() {
    return getEdge();
  }

  public app.graph.NodeList getNodes() {
    return delegate.getNodes();
  }

  public int layer() {
    return getRank();
  }

  public int getLayerIndex() {
    return getRank();
  }

  public byte type() {
    return getMode();
  }

  public byte getType() {
    return getMode();
  }

  public PortAnchor getAnchor() {
    return delegate.getAnchor();
  }
}
