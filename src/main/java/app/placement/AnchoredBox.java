package app.placement;

import app.geom.Bounds;
import app.graph.Node;

/** Bounds tagged with an associated node. */
final class AnchoredBox extends Bounds
{
  /** Node the bounds belong to. */
  Node anchor;


  /**
   * Takes the four values at construction. The node is kept as given, even when it is null.
   */
  public AnchoredBox(Bounds bounds, Node v)
  {
    super(bounds.x, bounds.y, bounds.w, bounds.h);
    anchor = v;
  }
}
