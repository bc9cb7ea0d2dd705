/*
 * Reads and writes an int for the current key through the owner IntMapStore's provider and
 * acceptor. key is set from within the package. A null key, or a missing provider or acceptor,
 * makes getValue or setValue throw IllegalStateException, and hasValue checks only the read
 * conditions.
 */
package app.layout.edges;

/**
 *
 *  Helper implementation for {@link IntMapStore}.
 */
final class MappedIntAccessor implements IntAccessor {

  Object key;
  private final IntMapStore owner;

  MappedIntAccessor(IntMapStore owner) {
    this.owner = owner;
  }

  public int getValue() {
    if (key != null && IntMapStore.getProvider(owner) != null) {
      return IntMapStore.getProvider(owner).getInt(key);
    }
    throw new IllegalStateException();
  }

  public boolean hasValue() {
    return (key != null && IntMapStore.getProvider(owner) != null);
  }

  public void setValue(int i) {
    if (key != null && IntMapStore.getAcceptor(owner) != null) {
      IntMapStore.getAcceptor(owner).setInt(key, i);
    } else {
      throw new IllegalStateException();
    }
  }
}
