package app.layout.overlap;

import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

/**
 * Time-limited overlap removal: nodes marked under KEY are pushed out of the boxes of the other
 * nodes (each grown by the spacing) until no marked node overlaps or the time limit is reached.
 */
public class TimedLayouter implements LayoutContext {
  /** Key of the node DP that marks the nodes to move. */
  public static final Object KEY = "TimedLayouter.KEY";

  /**
   * The default is no limit; doLayout handles negative and overflowing limits.
   */
  private long timeLimit = Long.MAX_VALUE;
  private byte strategy = 3;
  private int rounds;
  private byte level;
  private byte flags = 1;
  private boolean enabled;

  public void setTimeLimit(long millis) { timeLimit = millis; }

  /** The axes a node may move along: 1 horizontal, 2 vertical, 3 both (the shorter push wins). */
  public void setStrategy(byte strategy) { this.strategy = strategy; }

  /** The free space to keep between two boxes. */
  public void setRounds(int spacing) { rounds = spacing; }

  /** How many passes without a move end the run early: level + 1. */
  public void setLevel(byte level) { this.level = level; }

  /** Bit 1: a marked node that meets an unmarked one moves the whole way itself. */
  public void setFlags(byte flags) { this.flags = flags; }

  /** Whether unmarked nodes may move too. */
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean canLayout(Graph graph) { return true; }

  public void doLayout(Graph graph) {
    BoolDataProvider marks = graph.getDataProvider(KEY);
    Node[] nodes = graph.getNodeArray();
    // A negative limit counts as 0. Adding a huge limit overflows to a negative sum, which the
    // next line turns into no limit.
    long end = System.currentTimeMillis() + Math.max(0, timeLimit);
    if (end < 0) end = Long.MAX_VALUE;
    int quiet = 0;
    // At most 1000 passes are run. The clock is read only between passes, so one pass can overrun
    // the limit.
    for (int pass = 0; pass < 1000 && quiet <= level && System.currentTimeMillis() <= end; pass++) {
      boolean moved = false;
      for (int i = 0; i < nodes.length; i++) {
        for (int j = i + 1; j < nodes.length; j++) {
          // Without a mark provider every node may move.
          boolean mi = enabled || marks == null || marks.getBool(nodes[i]);
          boolean mj = enabled || marks == null || marks.getBool(nodes[j]);
          // Each unordered pair is tried once per pass; a pair where neither node may move is
          // skipped.
          if ((mi || mj) && separate(graph, nodes[i], nodes[j], mi, mj)) moved = true;
        }
      }
      // A pass that moves anything resets the count, so level 0 stops after the first quiet pass.
      quiet = moved ? 0 : quiet + 1;
    }
  }

  //pushes a and b apart if their boxes plus spacing overlap; true if one moved
  private boolean separate(Graph graph, Node a, Node b, boolean moveA, boolean moveB) {
    NodeBox ba = graph.getNodeBox(a);
    NodeBox bb = graph.getNodeBox(b);
    // This is the overlap width plus spacing. A spanning x 0..10 and b spanning x 15..25 with
    // spacing 10 give -5 + 10 = 5, so they are too close.
    double ox = Math.min(ba.x + ba.width, bb.x + bb.width) - Math.max(ba.x, bb.x) + rounds;
    double oy = Math.min(ba.y + ba.height, bb.y + bb.height) - Math.max(ba.y, bb.y) + rounds;
    if (ox <= 0 || oy <= 0) return false;
    // Strategy 3, or any value but 1 and 2, pushes along the axis of smaller overlap, horizontally
    // on a tie.
    boolean horizontal = strategy == 1 || (strategy != 2 && ox <= oy);
    // The extra 1e-6 leaves the pair just past the spacing, so the next check of this pair finds
    // no overlap.
    double push = (horizontal ? ox : oy) + 1e-6;
    // The node whose centre lies left of or above the other's, or level with it, goes the negative
    // way.
    double sign = horizontal ? (ba.x + ba.width / 2 <= bb.x + bb.width / 2 ? -1 : 1)
        : (ba.y + ba.height / 2 <= bb.y + bb.height / 2 ? -1 : 1);
    // Two movable nodes split the push half and half.
    double shareA = moveA && moveB ? 0.5 : (moveA ? 1 : 0);
    if ((flags & 1) == 0 && !(moveA && moveB)) shareA = moveA ? 0.5 : 0;
    double shareB = moveB ? 1 - shareA : 0;
    if (shareA == 0 && shareB == 0) return false;
    if (horizontal) {
      graph.moveBy(a, sign * push * shareA, 0);
      graph.moveBy(b, -sign * push * shareB, 0);
    } else {
      graph.moveBy(a, 0, sign * push * shareA);
      graph.moveBy(b, 0, -sign * push * shareB);
    }
    // Any move counts as progress and resets doLayout's quiet count.
    return true;
  }
}
