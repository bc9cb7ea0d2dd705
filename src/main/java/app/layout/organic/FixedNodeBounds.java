package app.layout.organic;

import app.geom.Bounds;
import app.geom.Placeable;

import java.awt.Rectangle;

/**
 * Bounds wrapper for rectangles.
 */
class FixedNodeBounds implements Placeable {
  /**
   * Rectangle of this object.
   */
  public Rectangle rectangle;
  private Bounds bounds;

  /**
   * Creates a new FixedNodeBounds instance.
   *
   * @param rectangle the bounds.
   */
  FixedNodeBounds(Rectangle rectangle) {
    this.rectangle = rectangle;
    // The Bounds copy is made once here; later changes to the public rectangle don't reach
    // getBounds.
    bounds = new Bounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
  }

  /**
   * Gets the bounds.
   *
   * @return the bounds.
   */
  public Bounds getBounds() {
    return bounds;
  }
}
