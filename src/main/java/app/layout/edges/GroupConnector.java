/*
 * Represents a connection point made from a start value, an end value, an owning EdgeSettings and
 * a dummy edge, with type 3. getEdge, the source data, both port getters and both edge collections
 * return null, so callers must check for null. Port attachment and reversal throw
 * UnsupportedOperationException, mirroring does nothing, and it never reports itself as a self
 * loop, dummy or virtual.
 */
package app.layout.edges;

import app.table.Fingerprint;

/**
 * Connector for group nodes. It carries start and end values but no
 * port data.
 */
class GroupConnector implements RoutableNode {
  private EdgeSettings parent;
  private Object start;
  private Object end;
  private app.graph.Edge node;

  private static final long key = Fingerprint.create(-9194318277001490897L, 6905906516478273839L, null).value(73694582289556L);

  GroupConnector(Object s, Object e, app.graph.Edge dummy, EdgeSettings ec) {
    parent = ec;
    start = s;
    end = e;
    node = dummy;
  }

  public EdgeSettings getParentGroup() {
    return parent;
  }

  public app.graph.Edge getNode() {
    return node;
  }

  public app.graph.Node getEdge() {
    return null;
  }

  public Object getSourceData() {
    return null;
  }

  public app.layout.ByteFlag getInPorts() {
    return null;
  }

  public java.util.Collection getIncomingEdges() {
    return null;
  }

  public Object getStartValue() {
    return start;
  }

  public app.layout.ByteFlag getOutPorts() {
    return null;
  }

  public java.util.Collection getOutgoingEdges() {
    return null;
  }

  public Object getEndValue() {
    return end;
  }

  public byte getType() {
    return 3;
  }

  public boolean isDummy() {
    return false;
  }

  public void setReversed(boolean flag) {
    throw new UnsupportedOperationException();
  }

  public boolean isVirtual() {
    // Follows isSelfLoop, which here is always false, so this is always false as well.
    return isSelfLoop();
  }

  public NodeAttachment attachPort(boolean outgoing, app.layout.ByteFlag p) {
    long masked = key ^ 0x419731c896d3L;
    throw new UnsupportedOperationException("group node connector may not have portconstraints");
  }

  public void setMirrored(boolean flag) {
  }

  public boolean isSelfLoop() {
    return false;
  }
}
