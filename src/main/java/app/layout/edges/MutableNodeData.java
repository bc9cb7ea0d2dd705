package app.layout.edges;

/**
 * Node layout data whose lane can be set.
 */
interface MutableNodeData extends NodeData {
  /**
   * Only the lane can be set here; measure, representative and layer stay read-only.
   */
  void setLane(Lane lane);
}
