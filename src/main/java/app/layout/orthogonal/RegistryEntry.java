package app.layout.orthogonal;

/** An entry with an identity object; entries with the same id stand for the same item. */
class RegistryEntry {
  private final Object id;

  RegistryEntry(Object id) {
    this.id = id;
  }

  /**
   * Sameness goes by this object, not by the entry instance.
   */
  Object id() {
    return id;
  }
}
