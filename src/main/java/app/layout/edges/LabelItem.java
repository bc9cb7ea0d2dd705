package app.layout.edges;

import app.geom.AnchoredRect;

/**
 * A label of a {@link LabelRun}: its box.
 */
class LabelItem {
  private final AnchoredRect box;

  LabelItem(AnchoredRect box) {
    this.box = box;
  }

  AnchoredRect getBox() {
    return box;
  }

  /**
   * Width of the box; the box must not be null.
   */
  double getWidth() {
    return box.getWidth();
  }
}
