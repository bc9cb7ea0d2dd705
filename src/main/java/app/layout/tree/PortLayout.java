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

  void attachLeft(int idx) {
    setLeftBound(idx);
  }

  void attachRight(int idx) {
    setRightBound(idx);
  }

  private static final long seed = Fingerprint.register(1979343036738999581L, -3088760972095958408L, null).nextValue(200217766604101L);
}
