package app.layout.tree;

import app.geom.Point;
import app.graph.Edge;
import app.layout.Graph;
import app.layout.PointSequence;
import app.table.Fingerprint;

class PortLayout extends PlacerBase {
  private Point position;
  private PointSequence edgeStyle;
  private boolean targetAdded;
  private int mode;
  /** The edge's source x in the frame of the target's shape (see NodePlacement). */
  private final double spine;

  PortLayout(final LayoutConfig config, final Graph graph, Edge edge, NodeLayout nodeLayout) {
    super(nodeLayout);

    // The edge's existing path is cleared here. The target point is computed once and also kept as
    // a one-point bound.
    edgeStyle = graph.getEdgePath(edge);
    edgeStyle.clear();
    position = AbstractTreeLayouter.computeTargetPoint(config, graph.getLayoutEdge(edge));

    PointPath boundsP = new PointPath();
    boundsP.appendPoint(new Point(position.getX(), position.getY()));

    addBound(boundsP);
    // the source's shape is at the origin while its placer runs; the target's x is final by now
    spine = config.getTransform().apply(graph.getSourcePointRel(edge)).getX() - nodeLayout.getCenterX();
  }

  Point getPosition() {
    return position;
  }

  void appendTargetPoints() {
    // This may run once per instance; a second call throws. finishTargetPath calls it as well.
    if (targetAdded) throw new IllegalStateException("TargetPoints already have beend appended");
    layoutContext.beginPath();
    layoutContext.currentPath().add(edgeStyle);

    targetAdded = true;
  }

  public void moveToTarget() {
    layoutContext.addPoint(position.getX(), position.getY());
  }

  /**
   * The target point is added before the path is appended and ended. A new path is then begun so
   * that later points do not join it.
   */
  public void finishTargetPath() {
    moveToTarget();
    appendTargetPoints();
    layoutContext.endPath();
    layoutContext.beginPath();
  }

  /** Mode 0 ends the path at the target point; any other mode leaves the target point out. */
  void setMode(int mode) {
    this.mode = mode;
  }

  /** Ends the edge's path: with the target point in mode 0. */
  void apply() {
    if (mode == 0) {
      finishTargetPath();
    } else {
      appendTargetPoints();
      layoutContext.endPath();
      layoutContext.beginPath();
    }
  }

  /**
   * The edge to a child left of the spine runs down the spine (the source x) and turns, at the
   * height of bound idx (the target point, relative to the target's centre), straight into the
   * child's right side; it replaces any connector built before.
   */
  void attachLeft(int idx) {
    layoutContext.endPath(); // drops the points collected so far: no path is open here
    layoutContext.addPoint(spine, getBound(idx).getMinY() - layoutContext.getPlacement().getNodeHeight() / 2);
  }

  /** The same for a child right of the spine, whose left side faces it. */
  void attachRight(int idx) {
    attachLeft(idx);
  }

  private static final long seed = Fingerprint.register(1979343036738999581L, -3088760972095958408L, null).nextValue(200217766604101L);
}
