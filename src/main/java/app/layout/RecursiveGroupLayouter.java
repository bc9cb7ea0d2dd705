package app.layout;

import app.geom.Insets2;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.LayoutSnapshot;
import app.util.EdgeCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Recursive group layouter. The children of each group are laid out by the layouter that the node
 * data provider {@link #LAYOUTER_KEY} gives for them (run on the graph itself, with every other
 * node hidden), the group is fitted around them (grown by its insets under
 * {@link GroupingKeys#groupNodeInsetsKey}) and collapsed: its children are hidden and the edges
 * that leave the group are attached to the group node. Then the core layouter lays out the
 * collapsed graph; afterwards the children follow their group and the edges get back their ends.
 */
public class RecursiveGroupLayouter extends AbstractLayoutStage {
  /** Node data provider key: the layouter for the children of a group (read at its first child). */
  public static final Object LAYOUTER_KEY = "RecursiveGroupLayouter.LAYOUTER_KEY";

  public boolean canLayout(Graph graph) {
    return canLayoutChild(graph);
  }

  public void doLayout(Graph graph) {
    // Without grouping data there are no groups, so the core layouter runs on the graph as it is.
    if (graph.getDataProvider(GroupingKeys.groupKey) == null) {
      layoutChild(graph);
      return;
    }
    // The snapshot fixes the group hierarchy before any node is hidden or edge redirected.
    LayoutSnapshot snapshot = new LayoutSnapshot(graph);
    List collapsed = new ArrayList();
    try {
      // Passing null gives the top-level nodes; collapse recurses, so inner groups are always
      // collapsed before the groups that hold them.
      for (Cursor c = snapshot.getChildren(null).cursor(); c.ok(); c.next()) {
        collapse(graph, snapshot, c.node(), collapsed);
      }
      layoutChild(graph);
    } finally {
      // Expansion runs in reverse collapse order, so outer groups come first. Their children,
      // which include inner group nodes, move before each inner group reads its own shift. Edges
      // redirected twice are also restored outer level first.
      for (int i = collapsed.size() - 1; i >= 0; i--) {
        expand(graph, (Object[]) collapsed.get(i));
      }
      snapshot.dispose();
    }
  }

  // lays out and collapses the group (inner groups first); nodes that are no groups stay as they are
  private void collapse(Graph graph, LayoutSnapshot snapshot, Node group, List collapsed) {
    NodeList children = snapshot.getChildren(group);
    // Non-groups and empty groups are left alone; an empty group keeps its size and position.
    if (!snapshot.isGroupNode(group) || children.isEmpty()) {
      return;
    }
    // Each inner group is collapsed before this group's layout, so the inner layouter sees it as
    // one fitted node.
    for (Cursor c = children.cursor(); c.ok(); c.next()) {
      collapse(graph, snapshot, c.node(), collapsed);
    }
    Set members = new HashSet(children);
    BoolDataProvider layouters = graph.getDataProvider(LAYOUTER_KEY);
    // The layouter is read only at the first child; entries at the other children are ignored.
    LayoutContext inner = layouters == null ? null : (LayoutContext) layouters.get(children.first());
    if (inner != null) {
      // Every node outside the group, including the group node itself, is hidden while the inner
      // layouter runs.
      EdgeCollector others = new EdgeCollector(graph);
      Node[] all = graph.getNodeArray();
      for (int i = 0; i < all.length; i++) {
        if (!members.contains(all[i])) {
          others.add(all[i]);
        }
      }
      try {
        inner.doLayout(graph);
      } finally {
        // The other nodes come back even if the inner layouter throws.
        others.unhideAll();
      }
    }
    // fit the group around its children, keeping the centre it had
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (Cursor c = children.cursor(); c.ok(); c.next()) {
      NodeBox b = graph.getNodeBox(c.node());
      minX = Math.min(minX, b.x);
      minY = Math.min(minY, b.y);
      maxX = Math.max(maxX, b.x + b.width);
      maxY = Math.max(maxY, b.y + b.height);
    }
    Insets2 ins = insetsOf(graph, group, children);
    minX -= ins.left;
    minY -= ins.top;
    // The group is at least 1 wide and high. Children spanning x 10 to 50 with insets 5 and 5 give
    // x 5 to 55, a width of 50.
    maxX = Math.max(minX + 1, maxX + ins.right);
    maxY = Math.max(minY + 1, maxY + ins.bottom);
    NodeBox box = graph.getNodeBox(group);
    double cx = box.getCenterX();
    double cy = box.getCenterY();
    // The children shift so that their fitted box centres on the group's old centre. A box centre
    // of 30 and a group centre of 100 give dx = 70.
    move(graph, children, members, cx - (minX + maxX) / 2, cy - (minY + maxY) / 2);
    box.setSize(maxX - minX, maxY - minY);
    box.setCenter(cx, cy);
    // attach the edges that leave the group to the group node, keeping their end points
    List redirected = new ArrayList();
    EdgeCollector hider = new EdgeCollector(graph);
    for (Cursor c = children.cursor(); c.ok(); c.next()) {
      // The edges are copied into a list first, because relink changes the node's edges during the
      // loop.
      for (EdgeCursor ec = new EdgeList(c.node().edges()).edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        boolean out = e.source() == c.node();
        // Edges between children, and self loops, stay as they are; only edges to a node outside
        // the group are redirected.
        if (members.contains(out ? e.target() : e.source())) {
          continue;
        }
        // This keeps the original ends, so expand can put them back.
        redirected.add(new Object[] {e, e.source(), e.target()});
        relink(graph, e, out ? group : e.source(), out ? e.target() : group);
      }
    }
    // The children are hidden only after relinking, so the redirected edges are not hidden with
    // them.
    for (Cursor c = children.cursor(); c.ok(); c.next()) {
      hider.add(c.node());
    }
    // Entry layout: group, centre at collapse, children, hider, redirected edges. Expand reads
    // these by index.
    collapsed.add(new Object[] {group, new Point(cx, cy), children, hider, redirected});
  }

  private void expand(Graph graph, Object[] entry) {
    Node group = (Node) entry[0];
    Point old = (Point) entry[1];
    NodeList children = (NodeList) entry[2];
    List redirected = (List) entry[4];
    ((EdgeCollector) entry[3]).unhideAll();
    // The children follow the group's move during the core layout: new centre minus the centre at
    // collapse.
    move(graph, children, new HashSet(children), graph.getCenterX(group) - old.x, graph.getCenterY(group) - old.y);
    // The edges are restored in reverse order of redirection.
    for (int i = redirected.size() - 1; i >= 0; i--) {
      Object[] r = (Object[]) redirected.get(i);
      relink(graph, (Edge) r[0], (Node) r[1], (Node) r[2]);
    }
  }

  /**
   * The end points read before changeEdge are set back afterwards, so the edge keeps them across
   * the change of end nodes.
   */
  private static void relink(Graph graph, Edge e, Node source, Node target) {
    Point s = graph.getSourcePoint(e);
    Point t = graph.getTargetPoint(e);
    graph.changeEdge(e, source, target);
    graph.setSourcePoint(e, s);
    graph.setTargetPoint(e, t);
  }

  // moves the nodes and the bends of the edges between them
  private static void move(Graph graph, NodeList nodes, Set members, double dx, double dy) {
    // A zero shift does nothing.
    if (dx == 0 && dy == 0) {
      return;
    }
    for (Cursor c = nodes.cursor(); c.ok(); c.next()) {
      graph.moveBy(c.node(), dx, dy);
      // Only out-edges to a member are moved, so each edge inside the set moves its bends once;
      // edges leaving the set keep theirs.
      for (EdgeCursor ec = c.node().outEdges(); ec.ok(); ec.next()) {
        if (members.contains(ec.edge().target())) {
          PointSequence bends = graph.getBends(ec.edge());
          for (int i = 0; i < bends.size(); i++) {
            Point p = bends.getPoint(i);
            bends.setPoint(i, p.x + dx, p.y + dy);
          }
        }
      }
    }
  }

  // the insets of a group; a child whose entry differs from the group's carries the row bounds
  private static Insets2 insetsOf(Graph graph, Node group, NodeList children) {
    // Only the first child whose entry is an Insets2 not identical to the group's entry counts.
    // Otherwise the group's own insets apply, and with none of either the insets are zero.
    BoolDataProvider dp = graph.getDataProvider(GroupingKeys.groupNodeInsetsKey);
    Object own = dp == null ? null : dp.get(group);
    for (Cursor c = children.cursor(); dp != null && c.ok(); c.next()) {
      Object v = dp.get(c.node());
      if (v instanceof Insets2 && v != own) {
        return (Insets2) v;
      }
    }
    return own instanceof Insets2 ? (Insets2) own : new Insets2(0, 0, 0, 0);
  }
}
