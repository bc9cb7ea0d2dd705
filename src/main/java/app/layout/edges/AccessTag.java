package app.layout.edges;

/**
 * Marks the package-internal constructors that stand in for private ones.
 */
final class AccessTag {
  /**
   * The constructor is private, so no instance can be made outside this class.
   */
  private AccessTag() {
  }
}
