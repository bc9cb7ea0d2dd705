package app.layout.edges;

import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeList;

/**
 *
 *  Helper class for {@link LayerAssigner}.
 */
class LayerBlock {
  private final LayerAssigner owner;
  private Object layerId;
  private Lane lane;
  private double extents[][];
  private boolean dirty;
  private NodeList members;

  public LayerBlock(LayerAssigner owner, Node node, int layer) {
    this.owner = owner;
    this.dirty = true;
    this.members = new NodeList(node);
    this.layerId = new Integer(layer);
  }
	
  public Object getLayerId() {
    return layerId;
  }
	
  public Lane getLane() {
    return lane;
  }
	
  public NodeList getMembers() {
    return members;
  }
	
  public void setLane(Lane lane) {
    this.lane = lane;
    dirty = true;
  }
	
  public void addMember(Node node) {
    members.add(node);
  }
	
  /**
   * Cost is the squared diagonal of the block's laid-out size, e.g. widths 40 and 50 with one gap
   * of 30 give width 120; at height 100 the cost is 14400+10000=24400.
   */
  public double computeCost() {
    double width = 0;
    double height = 0;

    // the number of possible segments that a block can be added to is identical to the number of
    // segments in the lane associated with it, even if these segments are currently empty
    int segments = 0;
    extents = computeExtents();
    // With no lane the extents are null and the cost is 0.
    if (extents != null) {
      segments = lane.segmentCount();
      for (int i = 0; i < segments; i++) {
        // A gap of 30 separates adjacent segments, so n segments add 30*(n-1) to the width.
        if (i > 0) // account for hspace between segments
        {
          width += 30;
        }
        width += extents[i][0];
        height = Math.max(height, extents[i][1]);
      }
    }
    return width * width + height * height;
  }
	
  // [i][0] == width, [i][1] == height (for segment i)
  public double[][] computeExtents() {
    if (lane == null) {
      return null;
    }
    // Extents are cached; setLane marks them stale, but addMember does not, so membership changes
    // alone do not trigger a recompute.
    if (dirty) {
      extents = new double[lane.segmentCount()][2];
      for (int i = 0; i < lane.segmentCount(); i++) {
        double maxWidth = 0;
        double heightSum = 0;
        Segment segment = lane.getSegment(i);
        for (ListCell c = segment.getNodes().firstCell(); c != null;
             c = c.next()) {
          Node node = (Node) c.value();
          maxWidth = Math.max(maxWidth, LayerAssigner.getNodeWidth(owner, node));
          heightSum += LayerAssigner.getNodeHeight(owner, node);
        }
        extents[i][0] = maxWidth;
        // Heights stack with 30 between nodes; an empty segment gives -30, since size-1 is -1.
        extents[i][1] = heightSum + (segment.getNodes().size() - 1) * 30;
      }
      dirty = false;
    }
    return extents;
  }
}
