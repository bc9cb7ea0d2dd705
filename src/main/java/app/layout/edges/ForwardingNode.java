/*
 * Wraps another RoutableNode and forwards every call to it, except getType, which always answers
 * 4. Because attachPort swaps the wrapped node for the one the delegate returns and then hands
 * back this wrapper, the forced type survives port attachment and callers keep one object whose
 * state changes underneath.
 */
package app.layout.edges;

/**
 * Delegates to another {@link RoutableNode} but reports its own type.
 */
class ForwardingNode implements RoutableNode {
  /**
   * Not final, because attachPort replaces it; every later forwarded call reaches the node
   * returned by the most recent attachment.
   */
  private RoutableNode delegate;
  
  /**
   * Creates a new instance.
   * @param delegate the node to delegate to.
   */
  ForwardingNode(RoutableNode delegate) {
    this.delegate = delegate;
  }

  public EdgeSettings getParentGroup() {
    return delegate.getParentGroup();
  }

  public app.graph.Edge getNode() {
    return delegate.getNode();
  }

  public app.graph.Node getEdge() {
    return delegate.getEdge();
  }

  public Object getSourceData() {
    return delegate.getSourceData();
  }

  public app.layout.ByteFlag getInPorts() {
    return delegate.getInPorts();
  }

  public java.util.Collection getIncomingEdges() {
    return delegate.getIncomingEdges();
  }

  public Object getStartValue() {
    return delegate.getStartValue();
  }

  public app.layout.ByteFlag getOutPorts() {
    return delegate.getOutPorts();
  }

  public java.util.Collection getOutgoingEdges() {
    return delegate.getOutgoingEdges();
  }

  public Object getEndValue() {
    return delegate.getEndValue();
  }

  public byte getType() {
    return 4;
  }

  public boolean isDummy() {
    return delegate.isDummy();
  }

  public boolean isVirtual() {
    return delegate.isVirtual();
  }

  public NodeAttachment attachPort(boolean outgoing, app.layout.ByteFlag port) {
    // The delegate's result must itself be a RoutableNode, or the cast throws ClassCastException
    // and the old delegate is kept.
    delegate = (RoutableNode) delegate.attachPort(outgoing, port);
    return this;
  }

  public void setReversed(boolean reverseFlag) {
    delegate.setReversed(reverseFlag);
  }

  public void setMirrored(boolean mirrorFlag) {
    delegate.setMirrored(mirrorFlag);
  }

  public boolean isSelfLoop() {
    return delegate.isSelfLoop();
  }

}
