package app.layout.edges;

import app.layout.grid.Row;

/**
 * The swimlane range of a node: the first and last lane it covers.
 */
class LayoutParams {
  private final int firstLane;
  private final int lastLane;

  LayoutParams(int firstLane, int lastLane) {
    this.firstLane = firstLane;
    this.lastLane = lastLane;
  }

  /** The lanes the node covers in the given row. */
  IntPair getSpan(Row row) {
    return new IntPair(firstLane, lastLane);
  }
}
