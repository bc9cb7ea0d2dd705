package app.layout.organic;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.overlap.TimedLayouter;
import app.layout.common.LayoutKeys;
import app.geom.PairWalker;
import app.graph.BoolDataProvider;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.util.LayoutBackup;
import app.util.NodeMapFactory;

/**
 * Layout stage that enforces node spacing after the inner layout is performed.
 */
class SpacingLayouter extends AbstractLayoutStage {
  private double spacing;
  private long deadline;
  private long start;
  private byte mode;

  private SpacingLayouter(LayoutContext core) {
    super(core);
  }

  /**
   * Creates a new SpacingLayouter instance.
   *
   * @param innerStage the inner layouter.
   * @param spacing    the spacing of the layout.
   * @param deadline   the deadline for the layout.
   * @param mode       the mode of the layout.
   * @param t0         the start time.
   */
  static SpacingLayouter create(LayoutContext innerStage, double spacing, long deadline, byte mode, long t0) {
    SpacingLayouter layouter = new SpacingLayouter(innerStage);
    layouter.setSpacing(spacing);
    layouter.setDeadline(deadline);
    layouter.setMode(mode);
    layouter.setStart(t0);
    return layouter;
  }

  public double getSpacing() {
    return spacing;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public long getDeadline() {
    return deadline;
  }

  public void setDeadline(long deadline) {
    this.deadline = deadline;
  }

  public long getStart() {
    return start;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public byte getMode() {
    return mode;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }

  /**
   * Marks selected nodes that overlap other nodes.
   *
   * @param graph   the layout graph.
   * @param markers the map that receives the marks.
   *
   * @return true if an overlap was found, false otherwise.
   */
  private boolean checkOverlaps(Graph graph, NodeMap markers) {
    boolean abort = LayoutUtil.abort;
    EntryList nodes = new EntryList();
    for (Cursor nc = graph.getNodeCursor(); nc.ok(); nc.next()) {
      Node n = nc.current();
      nodes.add(new NodeBoxInfo(this, n, graph));
      if (abort) {
        break;
      }
    }

    OverlapVisitor visitor = new OverlapVisitor(markers);
    PairWalker.forEachPair(nodes, visitor);
    return visitor.hasConflict();
  }

  public void doLayout(Graph graph) {
    layoutChild(graph);
    boolean perform = true;
    // The time left is the deadline minus the time already used since start; with none left,
    // overlap removal is skipped.
    long deadline2 = deadline - (System.currentTimeMillis() - start);
    // Overlap removal only runs in a nonzero mode and when selected nodes are marked.
    if (mode == 0 || graph.getDataProvider(LayoutUtil.SELECTED_KEY) == null) {
      perform = false;
    }
    if (!perform || deadline2 <= 0) {
      return;
    }

    // check for node overlaps...
    NodeMap cd = NodeMapFactory.createNodeMap();
    // Without overlaps among selected nodes the inner result is kept and no backup is made.
    if (!checkOverlaps(graph, cd)) {
      return;
    }

    graph.setDataProvider(TimedLayouter.KEY, cd);
    LayoutBackup backup = new LayoutBackup(graph);
    backup.apply();

    // temporarily remove the cache provider
    BoolDataProvider cachingSwitch = graph.getDataProvider(LayoutKeys.CACHE_KEY);
    if (cachingSwitch != null) {
      graph.removeDataProvider(LayoutKeys.CACHE_KEY);
    }

    TimedLayouter delegate = new TimedLayouter();
    delegate.setTimeLimit(deadline2);
    delegate.setStrategy((byte) 3);
    // The rounds count is the spacing rounded up: a spacing of 2.5 gives 3 rounds.
    delegate.setRounds((int) Math.ceil(getSpacing()));
    delegate.setLevel((byte) 0);
    delegate.setFlags((byte) 1);
    delegate.setEnabled(false);
    delegate.doLayout(graph);

    if (cachingSwitch != null) {
      graph.setDataProvider(LayoutKeys.CACHE_KEY, cachingSwitch);
    }

    // The marker key is removed before the backup is restored, so no temporary state stays on the
    // graph.
    graph.removeDataProvider(TimedLayouter.KEY);
    backup.restore();
  }
}
