/*
 * Splits a graph that is wider than the requested aspect ratio into vertical strips ("columns") at
 * x positions that no node or edge event spans, stacks those strips one below another, and
 * reroutes edges that cross a strip border through channels beside or below the strips. doLayout
 * drives a fixed pipeline: node and edge events are collected and sorted, buildColumns cuts the
 * sweep into columns (width from targetWidth or from the search in findBestPartition), then
 * assignColumns, insertDummyNodes, computeCrossings, setColumnBounds, computeOffsets, routeEdges
 * and shiftNodes run in that order, each reading the Column fields and event columns, indices and
 * counts written before it. The EdgeEvent[][] array indexed by edge index and the Column array
 * indexed by node index are shared by all steps. In staggered mode every odd column is turned by
 * 180 degrees so consecutive columns join like a snake; otherwise edges detour right of and below
 * each column.
 */
package app.layout;

import app.geom.Point;
import app.geom.MathUtil;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridLayout extends AbstractLayoutStage {
  /**
   * Gap added between stacked columns and between a column and its edge channel.
   */
  private double margin = 10d;

  /**
   * When true, odd-indexed columns are drawn reflected in both axes and their edge channel sits on
   * their left; when false, every column keeps its orientation and edges detour below the column
   * they leave.
   */
  private boolean staggered = true;

  /**
   * When true, columns are cut at targetWidth and the search in findBestPartition is skipped;
   * doLayout then also splits graphs whose own ratio is already below aspectRatio.
   */
  private boolean fixedAspect = false;

  /**
   * Requested width-to-height ratio of the stacked result; doLayout inverts it when flipped.
   */
  private double aspectRatio = 1d;

  /**
   * Column width used only when fixedAspect is set.
   */
  private double targetWidth = 500;

  /**
   * When true, the graph is reoriented with two PartitionOrientation steps before the layout and
   * restored afterwards.
   */
  private boolean flipped = false;

  /**
   * Distance between neighbouring edge tracks in a channel; computeOffsets reserves (k - 1) *
   * edgeSpacing + margin for a channel of k edges.
   */
  double edgeSpacing = 5;

  public double getEdgeSpacing() {
    return edgeSpacing;
  }

  public void setEdgeSpacing(double edgeSpacing) {
    // Zero is allowed and puts all tracks of a channel on one line.
    if (edgeSpacing < 0)
      throw new IllegalArgumentException("Negative edge spacing: " + edgeSpacing);
    this.edgeSpacing = edgeSpacing;
  }

  public boolean isFlipped() {
    return flipped;
  }

  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  public double getMargin() {
    return margin;
  }

  public void setMargin(double margin) {
    if (margin < 0)
      throw new IllegalArgumentException();
    this.margin = margin;
  }

  public boolean isStaggered() {
    return staggered;
  }

  public boolean isFixedAspect() {
    return fixedAspect;
  }

  public void setFixedAspect(boolean fixedAspect) {
    this.fixedAspect = fixedAspect;
  }

  public double getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(double aspectRatio) {
    // Must be positive: doLayout takes its reciprocal when flipped and findBestPartition divides
    // ratios by it.
    if (aspectRatio <= 0)
      throw new IllegalArgumentException();
    this.aspectRatio = aspectRatio;
  }

  public double getTargetWidth() {
    return targetWidth;
  }

  public void setTargetWidth(double targetWidth) {
    // Not validated; buildColumns still keeps each column at least 100 units wide.
    this.targetWidth = targetWidth;
  }

  public void setStaggered(boolean staggered) {
    this.staggered = staggered;
  }

  public boolean canLayout(Graph graph) {
    // This stage adds no condition of its own; only a child layouter can refuse the graph.
    if ((getChildLayouter() != null) && (!getChildLayouter().canLayout(graph))) {
      return false;
    }
    return true;
  }

  public void doLayout(Graph graph) {
    // The child runs first, so columns are cut from the coordinates it produces.
    if (getChildLayouter() != null) {
      getChildLayouter().doLayout(graph);
    }

    // The flip has not been applied yet, so returning here needs no revert.
    if ((graph == null) || (graph.nodeCount() <= 0)) {
      return;
    }

    double aspectRatio = this.aspectRatio;

    PartitionOrientation outerOrientation = null;PartitionOrientation innerOrientation = null;
    // Applied outer then inner and reverted in the opposite order at the end; inverting the ratio
    // makes the target refer to the reoriented graph.
    if (this.flipped) {
      outerOrientation = new PartitionOrientation((byte)2);
      innerOrientation = new PartitionOrientation((byte)1);
      outerOrientation.apply(graph);
      innerOrientation.apply(graph);
      aspectRatio = 1d / this.aspectRatio;
    }

    Rectangle bounds = graph.getBounds();
    // A graph with ratio 3 against a target of 1 is split; one with ratio 0.5 is left as it is
    // unless fixedAspect is set.
    double graphRatio = (double) bounds.width / bounds.height;

    EventOrderComparator comparator = new EventOrderComparator(null);

    if ((this.fixedAspect) || (aspectRatio < graphRatio)) {
      // One slot per edge, filled later by createEdgeNodes with that edge's source, bend and
      // target events.
      EdgeEvent[][] elist = new EdgeEvent[graph.edgeCount()][];
      EntryList nodes = collectNodes(graph, elist);

      nodes.sort(comparator);

      // collect the ranges of overlapping nodes, marking each range with block events
      List ranges = new ArrayList();
      BlockEvent lastBlock = null;double xlast = ((NodeEvent)nodes.first()).x;
      int depth = 0;
      for (ListCell cell = nodes.firstCell(); cell != null; cell = cell.next()) {
        NodeEvent event = (NodeEvent)cell.value();
        boolean isBegin = event.begin;
        if (isBegin)
        {
          // depth counts open node boxes; a begin event that lifts depth from 0 starts a range,
          // and its block event goes before the current cell, so the loop never visits it. Boxes
          // [0,10], [5,20], [30,40] give ranges [0,20] and [30,40].
          if (depth++ == 0) {
            nodes.insertBefore(lastBlock = new BlockEvent(event.x, true), cell);
            xlast = event.x; } }
        else if (--depth == 0) {
          lastBlock.extent = event.x;
          lastBlock = null;
          // The loop continues from the cell that insertAfter returns.
          cell = nodes.insertAfter(new BlockEvent(event.x, false), cell);

          ranges.add(new double[] { xlast, event.x });
        }
      }

      // With a single range every x position between the ends is covered by some node box, so
      // there is nowhere to cut and the graph keeps its layout.
      if (ranges.size() > 1) {
        // Edge events join the sweep only now, and the list is sorted again so buildColumns sees
        // nodes and edges in x order.
        createEdgeNodes(graph, elist, nodes);
        nodes.sort(comparator);
        Column[] nodeColumns = new Column[graph.nodeCount()];

        Column[] columns = this.fixedAspect ? buildColumns(nodes, elist, nodeColumns, this.targetWidth) : findBestPartition(nodes, elist, nodeColumns, aspectRatio);

        // Fixed order: endpoint columns, extra bends per border, crossing heights, column bounds,
        // placement, edge routing, then moving the nodes.
        assignColumns(graph, nodeColumns, elist);
        insertDummyNodes(graph, elist, columns);
        computeCrossings(graph, elist);
        setColumnBounds(columns);
        computeOffsets(columns);
        routeEdges(graph, elist, columns, nodeColumns);
        shiftNodes(columns, graph);

        new EdgeRoundingLayouter().doLayout(graph);
      }
    }

    if (this.flipped) {
      innerOrientation.revert(graph);
      outerOrientation.revert(graph);
    }
  }

  /**
   * Searches a column width whose stacked bounds come closest to aspectRatio, measuring closeness
   * as |ratio / aspectRatio - 1|. Narrow columns give many stacked strips and a low ratio, wide
   * ones few strips and a high ratio; the bisection relies on that order.
   */
  private Column[] findBestPartition(EntryList nodes, EdgeEvent[][] elist, Column[] columns, double aspectRatio)
  {
    double lowWidth = 50.0D;
    Column[] columns2 = buildColumns(nodes, elist, columns, lowWidth);
    Rectangle2D.Double bounds = computeBounds(columns2);
    double lowRatio = bounds.width / bounds.height;
    // Even 50-unit columns give a wider result than requested, so nothing narrower is tried.
    if (aspectRatio < lowRatio) {
      return columns2;
    }

    // The span of all events plus 1000 fits everything into one column; if even that is narrower
    // than the target, it is returned.
    double highWidth = ((LayoutEvent)nodes.lastCell().value()).x - ((LayoutEvent)nodes.firstCell().value()).x + 1e3D;
    columns2 = buildColumns(nodes, elist, columns, highWidth);
    bounds = computeBounds(columns2);
    double highRatio = bounds.width / bounds.height;
    if (aspectRatio > highRatio) {
      return columns2;
    }

    double bestWidth = highWidth;double bestRatio = highRatio;
    // Start from whichever end is closer: with target 1, lowRatio 0.4 (error 0.6) beats highRatio
    // 3 (error 2).
    if (Math.abs(lowRatio / aspectRatio - 1d) < Math.abs(bestRatio / aspectRatio - 1d))
    {
      bestWidth = lowWidth;bestRatio = lowRatio;
    }

    // bisect the column width, remembering the one whose ratio is closest to the requested one
    for (int step = 0; step < 20; step++) {
      double midWidth = 0.5D * highWidth + 0.5D * lowWidth;
      columns2 = buildColumns(nodes, elist, columns, midWidth);
      Rectangle2D.Double midBounds = computeBounds(columns2);
      double midRatio = midBounds.width / midBounds.height;
      if (Math.abs(midRatio / aspectRatio - 1d) < Math.abs(bestRatio / aspectRatio - 1d))
      {
        bestWidth = midWidth;bestRatio = midRatio;
      }

      // Example: low 50, high 1050 gives mid 550; a ratio of 1.8 against target 1 makes 550 the
      // new high, so the next mid is 300.
      if (midRatio > aspectRatio) highWidth = midWidth; else {
        lowWidth = midWidth;
      }
      // At most 20 halvings, fewer once the interval is under 10 units.
      if (highWidth - lowWidth < 10d)
        break;
    }
    // Rebuilt because columns2 holds the last trial width, which need not be the best one.
    return buildColumns(nodes, elist, columns, bestWidth);
  }

  /**
   * Measures a trial partition: places the columns with computeOffsets, unions each placed column
   * widened by its edge channels, then sets every offset back to zero so later placement starts
   * from zero.
   */
  private Rectangle2D.Double computeBounds(Column[] columns) {
    computeOffsets(columns);
    Rectangle2D.Double parent = new Rectangle2D.Double(0d, 0d, -1d, -1d);
    for (int n = 0; n < columns.length; n++) {
      Column col = columns[n];

      Rectangle2D.Double child = (Rectangle2D.Double)col.bounds.clone();
      child.x += col.offsetX;
      child.y += col.offsetY;

      // room for the edge channel of this column; mirrored columns have it on the left
      if ((col.events != null) && (col.events.size() > 0)) {
        if (!this.staggered) {
          // A channel adds margin plus one edgeSpacing per event: 3 events with margin 10 and
          // spacing 5 add 25 units.
          child.width += margin + col.events.size() * this.edgeSpacing;
        }
        else if ((n & 0x1) == 1) {
          child.x -= margin + col.events.size() * this.edgeSpacing;
          child.width += margin + col.events.size() * this.edgeSpacing;
        } else {
          child.width += margin + col.events.size() * this.edgeSpacing;
        }
      }

      // room for the edge channel of the previous column
      if ((n > 0) && (!this.staggered)) {
        Column prev = columns[n - 1];
        if ((prev.events != null) && (prev.events.size() > 0)) {
          // Even columns take the previous column's channel on their left, odd ones on their
          // right.
          if ((n & 0x1) == 0) {
            child.x -= margin + prev.events.size() * this.edgeSpacing;
            child.width += margin + prev.events.size() * this.edgeSpacing;
          } else {
            child.width += margin + prev.events.size() * this.edgeSpacing;
          }
        }
      }

      MathUtil.union(parent, child, parent);
    }

    for (int n = 0; n < columns.length; n++) {
      columns[n].offsetY = 0d;
      columns[n].offsetX = 0d;
    }

    return parent;
  }

  /**
   * Emits a begin event at each node box's left edge and an end event at its right edge; elist is
   * not touched here.
   */
  private EntryList collectNodes(Graph graph, EdgeEvent[][] elist)
  {
    EntryList nodes = new EntryList();
    Cursor nodeCursor = graph.nodeCursor();
    while (nodeCursor.isValid()) {
      Node node = nodeCursor.node();
      NodeBox nodeBox = graph.getNodeBox(node);
      nodes.add(new NodeEvent(node, nodeBox.getX(), true));
      nodes.add(new NodeEvent(node, nodeBox.getX() + nodeBox.getWidth(), false));

      nodeCursor.next();
    }
    return nodes;
  }

  /**
   * Builds each edge's event array: source event (type 0, index 0) in slot 0, one type 1 event per
   * bend in slots 1..k with index 0..k-1, and a type 2 target event with index k in the last slot;
   * every event is also added to the sweep list.
   */
  private void createEdgeNodes(Graph graph, EdgeEvent[][] elist, EntryList nodes) {
    EdgeCursor edgeCursor = graph.edgeCursor();
    while (edgeCursor.isValid()) {
      Edge edge = edgeCursor.edge();

      // Sized from getPath plus two slots, while the loop below fills one slot per entry of
      // getBendList.
      EdgeEvent[] evlist = new EdgeEvent[graph.getPath(edge).size() + 2];
      elist[edge.index()] = evlist;

      evlist[0] = new EdgeEvent(edge, graph.getSourcePoint(edge), 0, (byte)0);

      nodes.add(evlist[0]);

      EntryList bends = graph.getBendList(edge);
      int index = 0; for (ListCell cell = bends.firstCell(); cell != null; index++)
      {
        Point pt = (Point)cell.value();
        EdgeEvent event = new EdgeEvent(edge, pt, index, (byte)1);
        evlist[(index + 1)] = event;

        nodes.add(event);

        cell = cell.next();
      }

      evlist[(index + 1)] = new EdgeEvent(edge, graph.getTargetPoint(edge), index, (byte)2);

      nodes.add(evlist[(index + 1)]);

      edgeCursor.next();
    }
  }

  /**
   * Moves every node into its placed column; column 0 is never given an offset by computeOffsets,
   * so the loop leaves it where it is.
   */
  private void shiftNodes(Column[] columns, Graph graph) {
    for (int index = 1; index < columns.length; index++) {
      Column col = columns[index];

      if (((index & 0x1) != 0) && (this.staggered)) {
        // odd columns are mirrored, together with the ports of their edges
        for (ListCell cell = col.nodes.firstCell(); cell != null; cell = cell
          .next()) {
          Node node = (Node)cell.value();
          NodeBox box = graph.getNodeBox(node);
          // Reflects the box inside its column in both axes: with a column x range of 100..200, a
          // box at 120..150 moves to 150..180, plus offsetX; y is reflected the same way.
          box.setLocation(col.bounds.x + col.offsetX + (col.bounds.getMaxX() - (box.getX() + box.getWidth())), col.offsetY + col.bounds.y + (col.bounds.y + col.bounds.height) - (box.getY() + box.getHeight()));

          // Negating a port turns it by 180 degrees along with the node, so edges still attach on
          // the matching side.
          for (Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
            Point trgPort = graph.getTargetPort(edge);
            graph.setTargetPort(edge, new Point(-trgPort.x, -trgPort.y));
          }
          for (Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
            Point srcPort = graph.getSourcePort(edge);
            graph.setSourcePort(edge, new Point(-srcPort.x, -srcPort.y));
          }
        }
      } else {
        double x = col.offsetX;double y = col.offsetY;
        // When Graph.stopEarly is set, only the first node of the column is moved.
        ListCell cell = col.nodes.firstCell(); do { if (cell == null) break;
          Node node = (Node)cell.value();
          NodeBox box = graph.getNodeBox(node);
          box.setLocation(box.getX() + x, box.getY() + y);
          cell = cell.next();
        }
        while (!Graph.stopEarly);
      }
    }
  }

  /**
   * Replaces each edge's bend list with placed coordinates: every bend is moved into its column's
   * frame (reflected in odd staggered columns, as in shiftNodes), and where consecutive events lie
   * in different columns addBendPoints inserts the detour between them. Source and target points
   * are not added to the list.
   */
  private void routeEdges(Graph graph, EdgeEvent[][] elist, Column[] columns, Column[] nodeColumns)
  {
    EdgeCursor cursor = graph.edgeCursor();

    while (cursor.isValid()) {
      Edge edge = cursor.edge();

      // Bend k of the list matches evlist[k], since slot 0 holds the source event.
      int index = 1;
      EntryList list1 = graph.getBendList(edge);
      EntryList list2 = new EntryList();

      EdgeEvent[] evlist = elist[edge.index()];
      Column xlast = evlist[0].column;
      Point srcPt = graph.getSourcePoint(edge);

      for (ListCell cell = list1.firstCell(); cell != null; index++)
      {
        Point pt = (Point)cell.value();
        EdgeEvent last = evlist[index];
        Column x = last.column;

        // srcPt and xlast trail one step behind, so each call covers the segment from the previous
        // point to this bend.
        addBendPoints(x, xlast, columns, srcPt, pt, list2, last.count);
        srcPt = pt;
        xlast = x;

        if ((!this.staggered) || ((x.index & 1) == 0)) {
          list2.add(new Point(pt.x + x.offsetX, pt.y + x.offsetY));
        } else {
          double y = x.offsetY + x.bounds.y + (x.bounds.y + x.bounds.height - pt.y);

          double xm = x.bounds.x + x.offsetX + (x.bounds.getMaxX() - pt.x);
          list2.add(new Point(xm, y));
        }
        cell = cell.next();
      }

      Point endPt = graph.getTargetPoint(edge);
      EdgeEvent last = evlist[(evlist.length - 1)];
      Column x = last.column;
      // The final detour is only needed when the target lies in another column than the last bend.
      if (evlist[(evlist.length - 1)].column != xlast) {
        addBendPoints(x, xlast, columns, srcPt, endPt, list2, last.count);
      }

      graph.setBendList(edge, list2);
      cursor.next();
    }
  }

  /**
   * Places columns one below another: each column's left edge aligns with the placed left edge of
   * the one before, and its top sits margin below that column's placed bottom. Also renumbers each
   * column's index to its array slot.
   */
  private void computeOffsets(Column[] columns) {
    for (int n = 1; n < columns.length; n++) {
      Column col1 = columns[(n - 1)];
      Column col2 = columns[n];
      col2.index = n;

      // Columns whose bounds width is still negative keep their offsets.
      if (col2.bounds.width < 0d)
        continue;
      double dx = col1.bounds.x + col1.offsetX - col2.bounds.x;double dy;
      if (this.staggered) {
        dy = col1.bounds.getMaxY() + col1.offsetY - col2.bounds.y + margin;
      } else {
        int size = col1.events.size();
        if (size > 0) {
          // Without staggering the gap also holds the previous column's bottom channel: 3 events,
          // spacing 5, margin 10 leave 30 units instead of 10.
          dy = col1.offsetY + col1.bounds.getMaxY() - col2.bounds.y + size * this.edgeSpacing - this.edgeSpacing + margin * 2d;
          if (Graph.stopEarly) {
            dy = col1.offsetY + col1.bounds.getMaxY() - col2.bounds.y + margin;
          }
        }
        else
        {
          dy = col1.offsetY + col1.bounds.getMaxY() - col2.bounds.y + margin;
        }
      }

      col2.offsetX = dx;
      col2.offsetY = dy;

      if (Graph.stopEarly)
        break;
    }
    if (!this.staggered) {
      // Without staggering, each column shifts right by the previous column's channel width, (k -
      // 1) * edgeSpacing + margin.
      int n = 1; do { if (n >= columns.length) return;
        Column col1 = columns[(n - 1)];
        Column col2 = columns[n];

        if (col1.events.size() > 0) {
          col2.offsetX += col1.events.size() * this.edgeSpacing - this.edgeSpacing + margin;
        }
        n++; } while (!Graph.stopEarly);
    }

    // In both modes, column n shifts right by the channel width of column n if n is odd, else of
    // column n - 1, so pairs (1,2), (3,4) move together, making room for the odd column's
    // left-hand channel.
    for (int n = 1; n < columns.length; n++) {
      Column col1 = columns[((n & 0x1) == 1 ? n : n - 1)];
      Column col2 = columns[n];

      if ((col1.events == null) || (col1.events.size() <= 0))
        continue;
      col2.offsetX += col1.events.size() * this.edgeSpacing - this.edgeSpacing + margin;

      if (Graph.stopEarly)
        break;
    }
  }

  /**
   * Ranks each column's border crossings and grows bounds to cover them. After the CrossingOrder
   * sort each run of equal x3 values shares one count, so heights 5, 5, 8, 12 get counts 0, 0, 1,
   * 2; addBendPoints turns a count into a track.
   */
  private void setColumnBounds(Column[] columns) {
    for (int n = 0; n < columns.length; n++) {
      Column col = columns[n];

      col.edges.sort(new CrossingOrder(this));

      int count = -1;double min = 1.7976931348623157E+308D;double max = -1.7976931348623157E+308D;
      double xlast = 1.7976931348623157E+308D;
      for (ListCell cell = col.edges.firstCell(); ; cell = cell.next())
      {
        if (cell == null) break;
        EdgeEvent e = (EdgeEvent)cell.value();

        double x = e.x3;
        if (xlast != x)
        {
          count++;
          xlast = e.x3;
        }
        e.count = count;

        max = Math.max(max, e.x3);
        min = Math.min(min, e.x3);
      }

      // Columns without crossings keep their bounds and leave the next column's bounds unchanged.
      if (col.edges.size() <= 0) continue;
      if (n > 0) {
        // The crossings' y range is added as zero-width strips at the previous column's position
        // (this column's left border), at this column's own position, and at the next column's
        // left border.
        MathUtil.union(col.bounds, new Rectangle2D.Double(columns[(n - 1)].position, min, 0d, max - min), col.bounds);

        MathUtil.union(col.bounds, new Rectangle2D.Double(col.position, min, 0d, max - min), col.bounds);

      }
      else
      {
        MathUtil.union(col.bounds, new Rectangle2D.Double(col.position, min, 0d, max - min), col.bounds);
      }
      if (n < columns.length - 1) {
        MathUtil.union(columns[(n + 1)].bounds, new Rectangle2D.Double(col.position, min, 0d, max - min), columns[(n + 1)].bounds);
      }
      if (Graph.stopEarly)
        break;
    }
  }

  /**
   * For each segment whose ends lie in different columns, stores on the later event the y where
   * the segment meets the border and files that event under the column owning the border. A
   * column's position is its right border, so a rightward segment uses its start column and a
   * leftward one its end column.
   */
  private void computeCrossings(Graph graph, EdgeEvent[][] elist)
  {
    EdgeCursor cursor = graph.edgeCursor();
    while (cursor.isValid()) {
      Edge edge = cursor.edge();
      EdgeEvent[] list = elist[edge.index()];

      EdgeEvent e1 = list[0];
      for (int n = 1; n < list.length; n++) {
        EdgeEvent e2 = list[n];

        int dn = e2.column.index - e1.column.index;
        if (dn != 0) {
          Point p1 = EdgeEvent.pointOf(e1);
          Point p2 = EdgeEvent.pointOf(e2);
          Column xtest;
          if (dn > 0) {
            if (Graph.stopEarly) {
              xtest = e2.column;
            }
            else
              xtest = e1.column;
          }
          else {
            xtest = e2.column;
          }
          e2.x3 = interpolateY(p2, p1, xtest);
          xtest.edges.add(e2);
        }

        e1 = e2;
      }

      cursor.next();
    }
  }

  /**
   * Splits every segment that crosses more than one column border, so that consecutive events of
   * an edge then differ by at most one column and later steps handle one border at a time. A jump
   * of dn columns gets dn - 1 new bends, each on a border with y interpolated along the segment.
   */
  private void insertDummyNodes(Graph graph, EdgeEvent[][] elist, Column[] columns)
  {
    EdgeCursor cursor = graph.edgeCursor();
    while (cursor.isValid()) {
      Edge edge = cursor.edge();
      EdgeEvent[] evlist = elist[edge.index()];
      EdgeEvent last = evlist[0];

      for (int n = 1; n < evlist.length; n++) {
        EdgeEvent current = evlist[n];
        int dn = current.column.index - last.column.index;

        // add a bend for every column border the segment crosses to the right
        for (int k = dn; k > 1; k--)
        {
          // Each insertion rebuilds the array: the event goes in at n, the bend at n - 1 of the
          // graph's bend list (slot 0 is the source), later events are renumbered, and n moves
          // past the new event.
          List list = new ArrayList(Arrays.asList(evlist));

          Column nextColumn = columns[(last.column.index + 1)];

          Point lastPoint = EdgeEvent.pointOf(last);
          double x = interpolateY(EdgeEvent.pointOf(current), lastPoint, last.column);

          // The new bend sits on the right border of the column it leaves but belongs to the next
          // column.
          Point p = new Point(last.column.position, x);

          last = new EdgeEvent(edge, p, n, (byte)1);
          last.column = nextColumn;

          list.add(n, last);
          EntryList bends = graph.getBendList(edge);
          bends.add(n - 1, p);

          graph.setBendList(edge, bends);

          for (int i = n + 1; i < list.size(); i++) {
            EdgeEvent.setIndex((EdgeEvent)list.get(i), i);
          }
          evlist = (EdgeEvent[])list.toArray(new EdgeEvent[list.size()]);
          elist[edge.index()] = evlist;

          n++;
        }
        // and to the left
        for (int k = dn; k < -1; k++)
        {
          List list = new ArrayList(Arrays.asList(evlist));

          Column lastColumn = columns[(last.column.index - 1)];

          Point lastPoint = EdgeEvent.pointOf(last);
          double x = interpolateY(EdgeEvent.pointOf(current), lastPoint, lastColumn);

          // Leftward, the bend sits on the right border of the column to the left and belongs to
          // that column.
          Point p = new Point(lastColumn.position, x);

          last = new EdgeEvent(edge, p, n, (byte)1);
          last.column = lastColumn;

          list.add(n, last);
          EntryList bends = graph.getBendList(edge);
          bends.add(n - 1, p);

          graph.setBendList(edge, bends);

          for (int i = n + 1; i < list.size(); i++) {
            EdgeEvent.setIndex((EdgeEvent)list.get(i), i);
          }
          evlist = (EdgeEvent[])list.toArray(new EdgeEvent[list.size()]);
          elist[edge.index()] = evlist;

          n++;
        }
        // Picks up the current event again at its shifted slot.
        last = evlist[n];
        if (Graph.stopEarly) break;
      }
      cursor.next(); if (Graph.stopEarly) break;
    }
  }

  /**
   * Gives the first event of each outgoing edge and the last event of each incoming edge its
   * node's column, read from the node-indexed array; bend events are not touched here.
   */
  private void assignColumns(Graph graph, Column[] columns, EdgeEvent[][] elist) {
    Cursor nodes = graph.nodeCursor();
    while (nodes.isValid()) {
      Node node = nodes.node();
      Column col = columns[node.index()];

      for (Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
        EdgeEvent[] list = elist[edge.index()];
        list[(list.length - 1)].column = col;
      }

      for (Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
        EdgeEvent[] list = elist[edge.index()];
        list[0].column = col;
      }

      nodes.next();
      if (Graph.stopEarly) break;
    }
  }

  /**
   * Sweeps the sorted events left to right and cuts the x axis into columns of about columnWidth.
   * A cut is made only when an event lies beyond every extent seen so far, so nothing spans it,
   * and never before the previous event's x. Each closed column keeps the list of events open at
   * the cut as its channel events, while the sweep continues with a new list built from it.
   */
  private Column[] buildColumns(EntryList nodes, EdgeEvent[][] elist, Column[] columns, double columnWidth)
  {
    ArrayList columnList = new ArrayList();
    EntryList finishedNodes = new EntryList();
    EntryList currentNodes = new EntryList();

    double xLast = -1.7976931348623157E+308D;
    double xStart = ((LayoutEvent)nodes.first()).x;
    double gapSize = 0d;

    double xEnd = xStart;

    Column currentColumn = new Column(1.7976931348623157E+308D);
    columnList.add(currentColumn);

    for (ListCell cell = nodes.firstCell(); cell != null; 
      cell = cell.next()) {
      LayoutEvent layoutCursor = (LayoutEvent)cell.value();

      if ((xLast < layoutCursor.x) && (layoutCursor.x > xEnd))
      {
        int currentCount = currentNodes.size();
        // k open events take (k - 1) * edgeSpacing + margin; with 3 events, spacing 5, margin 10
        // and columnWidth 300, the column gets 300 - gapSize - 20, but never less than 100.
        double spacewidth = currentCount > 0 ? currentCount * this.edgeSpacing - this.edgeSpacing + margin : 0d;

        double currentWidth = Math.max(columnWidth - gapSize - spacewidth, 100d);

        // close full columns until the event starts inside the current one
        while (layoutCursor.x >= xStart + currentWidth)
        {
          // Example: with no open edges, width 300 from xStart 0 and the next free event at 650,
          // cuts fall at 300 and 600, or at the previous event's x if that is later.
          EntryList columnNodes = currentNodes;
          currentNodes = new EntryList(currentNodes);

          xLast = Math.max(xLast, xStart + currentWidth);
          gapSize = spacewidth;
          xStart = xLast;
          currentWidth = Math.max(Math.max(columnWidth - gapSize - spacewidth, 100d), xStart - layoutCursor.getExtent() + 1d);

          currentColumn.events = columnNodes;
          currentColumn.position = xLast;

          currentColumn = newColumn(currentColumn, columnList, currentNodes, xLast);
          if (Graph.stopEarly) {
            break;
          }
        }
        // An element that starts inside the column but would overrun its end starts a new column
        // at its own x, unless the current column still has negative height.
        if ((layoutCursor.x > xStart) && (layoutCursor.getExtent() > xStart + currentWidth))
        {
          EntryList columnNodes = currentNodes;
          currentNodes = new EntryList(currentNodes);
          xStart = layoutCursor.x;
          gapSize = spacewidth;

          if (currentColumn.bounds.height >= 0d)
          {
            currentWidth = Math.max(Math.max(columnWidth - gapSize - spacewidth, 100d), xStart - layoutCursor.getExtent() + 1d);

            currentColumn.events = columnNodes;
            currentColumn.position = xStart;

            currentColumn = newColumn(currentColumn, columnList, currentNodes, xStart);
          }
        }

      }

      // The next cut must lie past this largest extent.
      xEnd = Math.max(xEnd, layoutCursor.getExtent());

      xLast = layoutCursor.x;

      layoutCursor.processEvent(finishedNodes, currentNodes, currentColumn, elist, columns);

      if (Graph.stopEarly) {
        break;
      }
    }

    // The last column ends at the last event's x.
    currentColumn.position = xLast;

    return (Column[])columnList.toArray(new Column[columnList.size()]);
  }

  /**
   * Appends a column after currentColumn. When edges are open at the cut, it measures the y range
   * where they cross the old column's border; the old column grows by a 1-unit strip at that
   * border, and the new column starts with the same strip at xStart.
   */
  private Column newColumn(Column currentColumn, ArrayList columnList, EntryList currentNodes, double xStart)
  {
    Column lastColumn = currentColumn;
    currentColumn = new Column(1.7976931348623157E+308D);
    currentColumn.index = columnList.size();
    columnList.add(currentColumn);

    if (currentNodes.size() > 0) {
      double min = 1.7976931348623157E+308D;double max = -1.7976931348623157E+308D;

      // vertical extent of the open edges where they cross the column border
      for (ListCell cell = currentNodes.firstCell(); cell != null; 
        cell = cell.next()) {
        EdgeEvent event = (EdgeEvent)cell.value();
        Edge edge = EdgeEvent.edgeOf(event);

        EntryList elist = ((Graph)edge.getGraph()).bendsOf(edge);

        Point p1 = EdgeEvent.pointOf(event);
        Point p2;
        if (EdgeEvent.typeOf(event) == 0) {
          p2 = (Point)elist.get(EdgeEvent.indexOf(event) + 1);
        }
        else
        {
          p2 = (Point)elist.get(EdgeEvent.indexOf(event));
        }
        double y = interpolateY(p1, p2, lastColumn);

        min = Math.min(min, y);
        max = Math.max(max, y);

        if (Graph.stopEarly) break;
      }
      MathUtil.union(lastColumn.bounds, new Rectangle2D.Double(lastColumn.position, min, 1d, max - min), lastColumn.bounds);

      currentColumn.bounds.setFrame(xStart, min, 1d, max - min);
    }

    return currentColumn;
  }

  /**
   * Returns the y of the line through p0 and p1 at the column's position: p0 (0,0), p1 (100,50)
   * and position 40 give 20; a vertical segment yields the mean of the two y values.
   */
  private double interpolateY(Point p1, Point p0, Column column) {
    if (p1.x == p0.x)
    {
      return (p0.y + p1.y) * 0.5D; } double y = p0.y + (p1.y - p0.y) * (column.position - p0.x) / (p1.x - p0.x);
    return y;
  }

  /**
   * Appends the detour for a segment from column x0 to column x1, once per border crossed, in
   * placed coordinates. gap = count * edgeSpacing and shift = (edges - 1) * edgeSpacing pick the
   * track: in a right-hand channel with 3 crossings and spacing 5, counts 0, 1, 2 run at +10, +5
   * and +0.
   */
  private void addBendPoints(Column x1, Column x0, Column[] columns, Point p0, Point p1, EntryList list, int count)
  {
    int dx = x1.index - x0.index;
    if (dx == 0) {
      return;
    }
    double gap = count * this.edgeSpacing;

    if (dx > 0) {
      for (int n = x0.index; n < x1.index; n++) {
        Column col0 = columns[n];
        double shift = col0.edges.size() * this.edgeSpacing - this.edgeSpacing;

        double y = interpolateY(p0, p1, col0);
        Column col2 = columns[(n + 1)];

        Rectangle2D.Double box0 = col0.bounds;
        double x;
        double m;
        if (this.staggered) {
          // Entering a reflected column: leave col0 at its right border, run through the channel
          // right of both columns, and enter col2 at its reflected border, which appears on col2's
          // right side.
          if ((x1.index & 0x1) == 1)
          {
            list.add(new Point(col0.position + col0.offsetX, y + col0.offsetY));

            x = Math.max(col0.bounds.getMaxX() + col0.offsetX + margin, col2.bounds.getMaxX() + col2.offsetX + margin);

            list.add(new Point(x + shift - gap, y + col0.offsetY));
            y = col2.offsetY + col2.bounds.y + (col2.bounds.y + col2.bounds.height - y);

            list.add(new Point(x + shift - gap, y));
            list.add(new Point(col2.offsetX + col2.bounds.x + (col2.bounds.getMaxX() - col0.position), y));
          }
          else
          {
            // Leaving a reflected column: its border appears on its left, so the path uses a
            // channel left of both columns and enters col2 at its unreflected left border.
            m = box0.y + col0.offsetY + (box0.y + box0.height - y);

            list.add(new Point(col0.bounds.x + col0.offsetX + (box0.getMaxX() - col0.position), m));

            x = Math.min(col0.bounds.x + col0.offsetX - margin, col2.bounds.x + col2.offsetX - margin);

            list.add(new Point(x - gap, m));
            y += col2.offsetY;
            list.add(new Point(x - gap, y));
            list.add(new Point(col0.position + col2.offsetX, y)); } } else {
          // Without staggering: out right of col0, below its bottom, back left past col2's left
          // edge, then down to the border height and into col2.
          list.add(new Point(col0.position + col0.offsetX, y + col0.offsetY));

          x = box0.getMaxX() + col0.offsetX + margin;list.add(new Point(x + shift - gap, y + col0.offsetY));
          m = col0.offsetY + box0.getMaxY() + margin + shift - gap;
          list.add(new Point(x + shift - gap, m));
          list.add(new Point(col2.bounds.x + col2.offsetX - margin - gap, m));
          list.add(new Point(col2.bounds.x + col2.offsetX - margin - gap, y + col2.offsetY));
          list.add(new Point(col0.position + col2.offsetX, y + col2.offsetY));
        }

        if (Graph.stopEarly) break;
      }
    }
    // Mirror image for segments moving to earlier columns; when dx > 0 this loop runs zero times.
    for (int n = x0.index; n > x1.index; n--) {
      Column col0 = columns[n];
      Column col2 = columns[(n - 1)];
      double shift = col2.edges.size() * this.edgeSpacing - this.edgeSpacing;

      double y = interpolateY(p1, p0, col2);
      double x;
      double m;
      if (this.staggered) {
        Rectangle2D.Double box2 = col2.bounds;
        if ((x1.index & 0x1) == 1)
        {
          m = box2.y + col2.offsetY + (box2.y + box2.height - y);

          list.add(new Point(col2.position + col0.offsetX, y + col0.offsetY));

          x = Math.min(col2.bounds.x + col2.offsetX, col0.bounds.x + col0.offsetX);

          list.add(new Point(x - margin - gap, y + col0.offsetY));
          list.add(new Point(x - margin - gap, m));
          list.add(new Point(col2.bounds.x + col2.offsetX + (col2.bounds.getMaxX() - col2.position), m));
        }
        else
        {
          m = col0.offsetY + col0.bounds.y + (col0.bounds.y + col0.bounds.height - y);
          y += col2.offsetY;

          x = Math.max(col0.bounds.getMaxX() + col0.offsetX, col2.bounds.getMaxX() + col2.offsetX);

          list.add(new Point(col0.offsetX + col0.position + col0.bounds.getMaxX() - col0.position, m));

          list.add(new Point(x + margin + shift - gap, m));
          list.add(new Point(x + margin + shift - gap, y));
          list.add(new Point(col2.position + col2.offsetX, y)); } } else {
        // Without staggering: out past col0's left edge, through the channel below col2, up right
        // of col2 and into it at its border.
        list.add(new Point(col2.position + col0.offsetX, y + col0.offsetY));

        list.add(new Point(col0.bounds.x + col0.offsetX - margin - gap, y + col0.offsetY));
        m = col2.offsetY + col2.bounds.getMaxY() + margin + shift - gap;
        list.add(new Point(col0.bounds.x + col0.offsetX - margin - gap, m));
        list.add(new Point(col2.bounds.getMaxX() + col2.offsetX + margin + shift - gap, m));
        list.add(new Point(col2.bounds.getMaxX() + col2.offsetX + margin + shift - gap, y + col2.offsetY));
        list.add(new Point(col2.position + col2.offsetX, y + col2.offsetY));
      }

      if (Graph.stopEarly) break;
    }
  }
}
