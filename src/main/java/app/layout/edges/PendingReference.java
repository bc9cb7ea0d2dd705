package app.layout.edges;

/**
 * An order reference registered for an edge and not yet handed on.
 */
class PendingReference {
  /**
   * The edge is held as any object; its type is not checked here.
   */
  private final Object edge;
  private final DefaultOrderReference reference;

  PendingReference(Object edge, DefaultOrderReference reference) {
    this.edge = edge;
    this.reference = reference;
  }

  Object getEdge() {
    return edge;
  }

  DefaultOrderReference getReference() {
    return reference;
  }
}
