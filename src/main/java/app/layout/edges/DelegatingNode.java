/*
 * Forwards each LayoutElement read to a wrapped element, except isFlagged, which returns the
 * boolean fixed at construction. setVisible always forwards. setLocked and cloneWithLane forward
 * only when the delegate is also a MutableLayoutElement; otherwise setLocked does nothing and
 * cloneWithLane returns null.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import app.layout.ByteFlag;

import java.util.Collection;

class DelegatingNode implements LayoutElement, MutableLayoutElement {

  private final LayoutElement delegate;
  private final boolean flag;

  DelegatingNode(LayoutElement delegate, boolean flag) {
    this.delegate = delegate;
    this.flag = flag;
  }

  public byte getKind() {
    return delegate.getKind();
  }

  public Node getNode() {
    return delegate.getNode();
  }

  public Edge getEdge() {
    return delegate.getEdge();
  }

  public ByteFlag getLane() {
    return delegate.getLane();
  }

  public Collection getItems() {
    return delegate.getItems();
  }

  public ByteFlag getAlternateLane() {
    return delegate.getAlternateLane();
  }

  public Collection getChildren() {
    return delegate.getChildren();
  }

  public Object getValue() {
    return delegate.getValue();
  }

  public Object getExtra() {
    return delegate.getExtra();
  }

  public Object getOther() {
    return delegate.getOther();
  }

  public boolean isVisible() {
    return delegate.isVisible();
  }

  /**
   * Reads the wrapper's own flag, never the delegate's.
   */
  public boolean isFlagged() {
    return flag;
  }

  public EdgeSettings getHead() {
    return delegate.getHead();
  }

  public void setVisible(boolean visible) {
    delegate.setVisible(visible);
  }

  public boolean isLocked() {
    return delegate.isLocked();
  }

  public void setLocked(boolean locked) {
    if (delegate instanceof MutableLayoutElement) {
      ((MutableLayoutElement) delegate).setLocked(locked);
    }
  }

  public LayoutElement cloneWithLane(boolean flagged,
                                         ByteFlag lane) {
    // The clone comes from the delegate and is not wrapped in a DelegatingNode, so this wrapper's
    // flag goes into it only if passed as flagged.
    if (delegate instanceof MutableLayoutElement) {
      return ((MutableLayoutElement) delegate).cloneWithLane(flagged, lane);
    }
    return null;
  }
}
