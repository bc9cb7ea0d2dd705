package app.layout.edges;

import app.geom.DoubleRect;
import app.layout.NodeBox;

/**
 * Node layout data with the side borders that labels extend.
 */
interface LabelBox extends Segment {
  /** The border line of side 0..3, created from the node box on first use. */
  DoubleRect getOrCreateSide(int side, NodeBox box);

  /** The border line of a side, null if none was created. */
  DoubleRect getSide(int side);

  EdgeInfo getEdgeInfo();

  LabelCell getLabelCell();

  float getPosition();
}
