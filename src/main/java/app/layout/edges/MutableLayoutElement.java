package app.layout.edges;

/**
 * A lane element that can be locked.
 */
interface MutableLayoutElement {
  /**
   * Only setLocked is here; this interface does not extend LayoutElement, where isLocked is
   * declared.
   */
  void setLocked(boolean locked);

  /** A copy of this element in another lane. */
  LayoutElement cloneWithLane(boolean flagged, app.layout.ByteFlag lane);
}
