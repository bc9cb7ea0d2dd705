/*
 * Wraps any object as a map key. Equality and hash come from the wrapped key alone and are
 * null-safe, so two wrappers of null are equal; the partition context plays no part.
 */
package app.layout.tree;

class ObjectKey {
  private final Object key;
  private final PartitionContext partitionContext;

  public ObjectKey(final PartitionContext actContext, Object key) {
    partitionContext = actContext;
    this.key = key;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final ObjectKey ok = (ObjectKey) obj;

    if (key != null ? !key.equals(ok.key) : ok.key != null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return key != null ? key.hashCode() : 0;
  }
}
