/*
 * Collects self-loop edges, detaches them from the graph and routes them around their node in
 * separate passes. addItem or addVisibleItems fill the edge list. layoutBars then files each edge
 * under a DelegatingGraphAccess cached per source node and puts each unfixed end into a port row.
 * renderSeries sorts those entries, sets ports from the rows and calls RouteAssembler while the
 * node sits at the origin. adjustPositions finally shifts the bends by the node center, but it
 * moves only attached edges, so ensureAllAttached has to run before it. Each pass attaches an edge
 * only while reading or writing it, then detaches it again.
 */
package app.layout.edges;

import app.geom.DoubleRect;
import app.geom.Point;
import app.geom.RouteLine;
import app.geom.Segment;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.ByteFlag;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelStyle;
import app.layout.NodeBox;
import app.layout.PointSequence;
import app.layout.PortCandidate;
import app.layout2.FamilyTreeData;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SeriesRenderer {

   /**
    * Supplies the edge labels and the flag used to pick label segments, and is handed to
    * RouteAssembler.route.
    */
   private final LayerUtil painter;
   /**
    * Line width given to each RouteAssembler; it is 15 unless setLineWidth changes it, and the
    * mappers also read it as their default length.
    */
   private double lineWidth = 15.0;
   /**
    * Layout direction given to the assembler and used to turn port candidates into offsets and
    * flags.
    */
   private final byte direction;
   /**
    * Snapping style given to each NodeAccessor and to RouteAssembler.route; it is separate from
    * the ConstraintProvider parameters that share its name.
    */
   private final GridSnapper style2d;
   /**
    * Edges taken over by this renderer; addItem detaches them, so they stay out of the graph until
    * ensureAllAttached or showHidden attaches them again.
    */
   private EdgeList items;
   private final int depth;
   /**
    * One DelegatingGraphAccess per source node, created lazily by getSegments; no method here
    * removes an entry, so once a node is added, hasSegments stays true for it.
    */
   private Map segmentCache = new HashMap<>();
   /**
    * Spacing given to RouteAssembler together with lineWidth; it is 10 by default.
    */
   private double tickSpacing = 10.0;

   /**
    * Starts with an empty edge list and an empty node cache.
    */
   public SeriesRenderer(byte direction, int depth, GridSnapper style2d, LayerUtil painter) {

      this.style2d = style2d;
      this.painter = painter;
      this.items = new EdgeList();
      this.direction = direction;
      this.depth = depth;

   }

   /**
    * Takes over only self-loops; every other edge stays in the graph untouched.
    */
   public void addVisibleItems(Graph graph2d) {
      EdgeCursor cursor = graph2d.edgeCursor();
      while (cursor.hasNext()) {
         Edge item = cursor.edge();
         if (item.isSelfLoop()) {
            addItem(graph2d, item);
         }
         cursor.advance();
      }
   }

   /**
    * Detaches the edge if it is attached, then appends it; an edge added twice appears twice in
    * the list and is handled twice by each later pass.
    */
   public void addItem(Graph graph2d, Edge item) {
      if (graph2d.isAttached(item)) {
         graph2d.detach(item);
      }
      items.add(item);
   }

   /**
    * Attaches only when needed, so calling this on an attached edge changes nothing.
    */
   public void ensureAttached(Graph graph2d, Edge edge) {
      if (!graph2d.isAttached(edge)) {
         graph2d.attach(edge);
      }
   }

   /**
    * Reattaches every collected edge but keeps it in the list, so later passes such as
    * adjustPositions still see it.
    */
   public void ensureAllAttached(Graph graph2d) {
      ListCell cell = this.items.firstCell();
      while (cell != null) {
         ensureAttached(graph2d, (Edge) cell.value());
         cell = cell.next();
      }
   }

   /**
    * Returns the cached access for the node and builds one around a NodeAccessor on the first
    * request; later calls reuse that one and ignore the graph they are given.
    */
   public DelegatingGraphAccess getSegments(Graph graph2d, Node node) {
      DelegatingGraphAccess access = (DelegatingGraphAccess) segmentCache.get(node);
      if (access == null) {
         access = new DelegatingGraphAccess(new NodeAccessor(node, graph2d, style2d));
         segmentCache.put(node, access);
      }
      return access;
   }

   public boolean hasSegments(Node node) {
      return segmentCache.containsKey(node);
   }

   /**
    * renderSeries handles a node only when hasSegments is true, and this loop is what creates the
    * cache entry for each edge's source, so it has to run first. The ConstraintProvider parameter
    * shadows the field of the same name, while getSegments still uses the field.
    */
   public void layoutBars(Graph graph2d, ConstraintProvider style2d) {
      Edge item = null;
      DelegatingGraphAccess access = null;
      boolean temp = false;
      ListCell cell = this.items.firstCell();
      while (cell != null) {
         item = (Edge) cell.value();
         // The edge is attached while its alignment is read and, if it started detached, is
         // detached again at the end of the loop body.
         temp = graph2d.isAttached(item);
         if (!temp) {
            graph2d.attach(item);
         }
         // Each edge is filed under its source node, which for a self-loop is also its target.
         access = getSegments(graph2d, item.source());
         access.addItem(item);
         ByteFlag flag1 = getPrimaryAlignment(graph2d, style2d, item);
         ByteFlag flag2 = getSecondaryAlignment(graph2d, style2d, item);
         // Only ends without a set flag get a row; an end whose flag is set keeps its port.
         boolean unset1 = !flag1.isSet();
         boolean unset2 = !flag2.isSet();
         int dir1 = Rotation.offset(flag1.getDirection(), 2);
         int dir2 = Rotation.offset(flag2.getDirection(), 0);
         // turn between the source side and the target side decides the row
         int dist = ((dir2 + 4) - dir1) & 3;
         if (unset1 || unset2) {
            // For the source end on side dir1, a turn of 0 uses row C, 1 or 2 uses row D, and 3
            // uses row A. Example: dir1 0 and dir2 3 give (3+4-0)&3 = 3, so row A.
            if (unset1) {
               switch (dist) {
                  case 0:
                     access.getRowC(dir1).addItem(item);
                     break;
                  case 1:
                  case 2:
                     access.getRowD(dir1).addItem(item);
                     break;
                  case 3:
                     access.getRowA(dir1).addItem(item);
                     break;
               }
            }
            // The target end uses the same turn on side dir2 with rows A and D swapped; in the
            // example above it lands in row D.
            if (unset2) {
               switch (dist) {
                  case 0:
                     access.getRowC(dir2).addItem(item);
                     break;
                  case 1:
                  case 2:
                     access.getRowA(dir2).addItem(item);
                     break;
                  case 3:
                     access.getRowD(dir2).addItem(item);
                     break;
               }
            }
         }
         if (!temp) {
            graph2d.detach(item);
         }
         cell = cell.next();
      }
   }

   /**
    * Installs the mappers under RouteAssembler keys, then routes the self-loops of every node, in
    * every layer, that has a cached access. The finally block removes all six keys even when
    * routing throws.
    */
   public void renderSeries(Graph graph2d, LayoutEdge edge,
      ConstraintProvider style2d) {
      SourceLaneMapper head = new SourceLaneMapper(this, graph2d, style2d);
      TargetLaneMapper tail = new TargetLaneMapper(this, graph2d, style2d);
      // This local depth mapper shadows the depth field; the assembler still receives this.depth
      // below.
      EdgeLengthMapper depth = new EdgeLengthMapper(this, style2d);
      NodeMassMapper pos = new NodeMassMapper(this, style2d);
      NodeWidthMapper width = new NodeWidthMapper(this, style2d);
      NodeHeightMapper size = new NodeHeightMapper(this, style2d);
      EdgeFlagMapper center = new EdgeFlagMapper(this, style2d);
      RankMapper rank = new RankMapper(this, style2d);
      graph2d.put(RouteAssembler.WIDTH, width);
      graph2d.put(RouteAssembler.POSITION, pos);
      graph2d.put(RouteAssembler.SIZE, size);
      graph2d.put(RouteAssembler.DEPTH, depth);
      graph2d.put(RouteAssembler.CENTER, center);
      graph2d.put(RouteAssembler.RANK, rank);
      try {

         // Four side rectangles shared by all nodes and refilled for each node before use; indexes
         // 0 and 2 take horizontal extents, indexes 1 and 3 vertical ones.
         DoubleRect[] view = new DoubleRect[4];

         boolean temp = false;

         Edge item = null;

         RouteAssembler assembler = new RouteAssembler(lineWidth, tickSpacing);
         assembler.setConstraints(style2d);
         assembler.setDirection(direction);
         assembler.setDepth(this.depth);

         DelegatingGraphAccess segments = null;
         NodeOrderComparator comparator = new NodeOrderComparator(this, graph2d, style2d);

         for (int k = 0; k < edge.size(); k++) {
            ListCell cell = edge.getLayer(k).getNodes().firstCell();
            while (cell != null) {
               Node node = (Node) cell.value();

               NodeBox origin = graph2d.nodeBox(node);

               // Only sources registered by layoutBars have an entry; every other node is passed
               // over.
               if (hasSegments(node)) {
                  segments = getSegments(graph2d, node);
                  // The items are sorted before any port is read from the rows.
                  segments.items().sort(comparator);
                  if (segments.items().size() >= 1) {
                     // the node is moved to the origin while its edges are routed
                     double x = origin.getCenterX();
                     double y = origin.getCenterY();
                     // The saved center is restored only after both loops below, so an exception
                     // from route leaves the node at the origin.
                     origin.setOffset(0.0, 0.0);
                     NodeOutline outline = style2d.getOutline(node);
                     // The rectangles come from the outline only when its size() is 0; otherwise
                     // all four become null and every later merge skips them.
                     if (outline.size() == 0) {
                        for (int i = 0; i < 4; i++) {
                           view[i] = outline.rect(i, origin);
                        }
                     } else {
                        for (int i = 0; i < 4; i++) {
                           view[i] = null;
                        }
                     }
                     ListCell chain = segments.edges();
                     while (chain != null) {
                        item = (Edge) chain.value();
                        // The edge is attached only while its ports are set, in the same pattern
                        // as layoutBars.
                        temp = graph2d.isAttached(item);
                        if (!temp) {
                           graph2d.attach(item);
                        }
                        ByteFlag flag1 = getPrimaryAlignment(graph2d, style2d, item);
                        ByteFlag flag2 = getSecondaryAlignment(graph2d, style2d, item);
                        int dir1 = Rotation.offset(flag1.getDirection(), 2);
                        int dir2 = Rotation.offset(flag2.getDirection(), 0);
                        Point start = null;
                        Point end = null;
                        // The turn and the row choice match layoutBars, so each end reads the row
                        // it was filed in.
                        int dist = ((dir2 + 4) - dir1) & 3;
                        if (!flag1.isSet()) {
                           switch (dist) {
                              case 0: {
                                 PortRow row = segments.getRowC(dir1);
                                 // The port is the row's point at its current position, with zero
                                 // offset.
                                 start = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              case 1:
                              case 2: {
                                 PortRow row = segments.getRowD(dir1);
                                 start = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              case 3: {
                                 PortRow row = segments.getRowA(dir1);
                                 start = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              default:
                                 break;
                           }
                           graph2d.setPort(item, start);
                        }
                        if (!flag2.isSet()) {
                           switch (dist) {
                              case 0: {
                                 PortRow row = segments.getRowC(dir2);
                                 end = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              case 1:
                              case 2: {
                                 PortRow row = segments.getRowA(dir2);
                                 end = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              case 3: {
                                 PortRow row = segments.getRowD(dir2);
                                 end = row.pointAt(row.position(), 0.0);
                                 break;
                              }
                              default:
                                 break;
                           }
                           graph2d.setTargetPort(item, end);
                        }
                        if (!temp) {
                           graph2d.detach(item);
                        }
                        chain = chain.next();
                     }

                     // Routes all edges of the node in one call while the node's box is centered
                     // on the origin.
                     assembler.route(graph2d, node, segments.edges(), head, tail,
                        view, this.painter, this.style2d);

                     // After routing, each path from anchor through bends to endpoint is merged
                     // into the side rectangles, followed by the edge's labels.
                     ListCell chain0 = segments.edges();
                     while (chain0 != null) {
                        item = (Edge) chain0.value();

                        PointSequence seq = graph2d.pointsOf(item);
                        Point p1 = graph2d.getAnchor(item);
                        Point p2 = null;
                        for (int i = 0; i < seq.size(); i++) {
                           p2 = seq.get(i);
                           addLineSegment(view, p1, p2);
                           p1 = p2;
                        }

                        addLineSegment(view, p1, graph2d.getEndpoint(item));

                        addOutline(view, graph2d, item, style2d);
                        chain0 = chain0.next();
                     }

                     // Puts the node back at its saved center; the bends stay relative to the
                     // origin until adjustPositions shifts them.
                     origin.setOffset(x, y);
                  }
               }

               cell = cell.next();
            }
         }
      } finally {
         graph2d.remove(RouteAssembler.WIDTH);
         graph2d.remove(RouteAssembler.POSITION);
         graph2d.remove(RouteAssembler.SIZE);
         graph2d.remove(RouteAssembler.DEPTH);
         graph2d.remove(RouteAssembler.CENTER);
         graph2d.remove(RouteAssembler.RANK);
      }
   }

   /**
    * Merges one path piece into the side rectangles. An axis-parallel piece counts as horizontal
    * when it is wider than tall: p1 (0,0) and p2 (10,0) call view[0].mergeMin(0,10,0) and
    * view[2].mergeMax(0,10,0). A zero-length piece has equal extents and takes the vertical
    * branch.
    */
   private static void addLineSegment(DoubleRect[] view, Point p1, Point p2) {
      if (p1.x == p2.x || p1.y == p2.y) {
         double minX = Math.min(p1.x, p2.x);
         double maxX = Math.max(p1.x, p2.x);
         double minY = Math.min(p1.y, p2.y);
         double maxY = Math.max(p1.y, p2.y);
         if (maxX - minX > maxY - minY) {
            if (view[0] != null) {
               view[0].mergeMin(minX, maxX, minY);
            }
            if (view[2] == null) {
               return;
            }
            view[2].mergeMax(minX, maxX, maxY);
            return;
         }

         if (view[3] != null) {
            view[3].mergeMin(minY, maxY, minX);
         }
         if (view[1] == null) {
            return;
         }
         view[1].mergeMax(minY, maxY, maxX);
         return;
      }
      // A slanted piece becomes two rectangles, one ordered by x and one by y. For p1 (5,2) and p2
      // (1,8), rect is (1,5,8,2) and carries the y at each x end, while rect2 is (2,8,5,1) and
      // carries the x at each y end.
      boolean rightward = p1.x < p2.x;
      double rectMinX = rightward ? p1.x : p2.x;
      double rectMaxX = rightward ? p2.x : p1.x;
      double rectY = rightward ? p1.y : p2.y;
      double rectY2 = rightward ? p2.y : p1.y;
      DoubleRect rect = new DoubleRect(rectMinX, rectMaxX, rectY, rectY2);
      if (view[0] != null) {
         view[0].mergeMinRect(rect);
      }
      if (view[2] != null) {
         view[2].mergeMaxRect(rect);
      }
      boolean downward = p1.y < p2.y;
      double rectMinY = downward ? p1.y : p2.y;
      double rectMaxY = downward ? p2.y : p1.y;
      double rectX = downward ? p1.x : p2.x;
      double rectX2 = downward ? p2.x : p1.x;
      DoubleRect rect2 = new DoubleRect(rectMinY, rectMaxY, rectX, rectX2);
      if (view[3] != null) {
         view[3].mergeMinRect(rect2);
      }
      if (view[1] != null) {
         view[1].mergeMaxRect(rect2);
      }
   }

   /**
    * For each label of the edge, picks one interior segment of its route line and merges the area
    * the label covers there. Centered or overlapping labels search forward from the second
    * segment, other labels backward from the second to last. The first and last segments are never
    * chosen, so a line with fewer than three segments adds nothing.
    */
   private void addOutline(DoubleRect[] view, Graph graph2d, Edge edge,
      ConstraintProvider style2d) {
      RouteLine line = graph2d.getRouteLine(edge);
      EdgeLabelLayout[] layouts = painter.labels(graph2d, edge);
      if (layouts != null) {
         for (int i = 0; i < layouts.length; i++) {
            EdgeLabelLayout label = layouts[i];
            LabelStyle stl = label.getStyle();

            // When the painter's flag is true a segment qualifies through hasOffset; when it is
            // false, through isFlagged.
            boolean backwards = painter.isVisible(edge, line, style2d);

            if (stl.isCentered() || stl.isOverlapping()) {
               for (int j = 1; j < line.size() - 1; j++) {
                  Segment segment = line.get(j);
                  if (segment.hasOffset() && backwards || segment.isFlagged() &&
                     !backwards) {

                     addDecoration(view, label, stl, segment);
                     break;
                  }
               }
            } else {
               for (int j = line.size() - 2; j > 0; j--) {
                  Segment segment = line.get(j);
                  if (segment.hasOffset() && backwards || segment.isFlagged() &&
                     !backwards) {

                     addDecoration(view, label, stl, segment);
                     break;
                  }
               }
            }
         }
      }
   }

   /**
    * Builds the rectangle a label covers beside a segment and merges it through addRect. For a
    * segment with an offset, the rectangle runs |offsetX| along the segment and the label height
    * across it; for other segments, |offsetY| along and the label width across.
    */
   private static void addDecoration(DoubleRect[] view, EdgeLabelLayout area,
      LabelStyle label, Segment segment) {
      if (segment == null) {
         return;
      }
      Point start = segment.start();
      Point end = segment.end();
      boolean xPositive = start.x() < end.x();
      boolean yPositive = start.y() < end.y();
      // Inside labels are centered across the segment and start at whichever end has the smaller
      // coordinate.
      if (label.isInside()) {
         if (segment.hasOffset()) {
            double y = area.getHeight();
            double x = Math.abs(segment.getOffsetX());
            if (xPositive) {
               addRect(view, start.x(), start.y() - y * 0.5, x, y);
               return;
            }

            addRect(view, end.x(), end.y() - y * 0.5, x, y);
            return;
         }
         double x = area.getWidth();
         double y = Math.abs(segment.getOffsetY());
         if (yPositive) {
            addRect(view, start.x() - x * 0.5, start.y(), x, y);
            return;
         }

         addRect(view, end.x() - x * 0.5, end.y(), x, y);
         return;
      }

      // Negative padding counts as 0: with height 12, padding -3 gives 12 and padding 4 gives 16.
      double offset = Math.max(0.0, label.getPadding());

      if (segment.hasOffset()) {
         double y = area.getHeight() + offset;

         double x = Math.abs(segment.getOffsetX());

         // Outside labels lie on the smaller-y side of the start when x increases and on the
         // larger-y side of the end otherwise; other labels take the opposite sides.
         if (label.isOutside()) {
            if (xPositive) {
               addRect(view, start.x(), start.y() - y, x, y);
               return;
            }

            addRect(view, end.x(), end.y(), x, y);
            return;
         }
         if (xPositive) {
            addRect(view, start.x(), start.y(), x, y);
            return;
         }
         addRect(view, end.x(), end.y() - y, x, y);
         return;
      }

      // Here the label width plus padding runs along x and |offsetY| runs along y.
      double x = Math.abs(segment.getOffsetY());
      double y = area.getWidth() + offset;

      // Outside labels lie on the larger-x side of the start when y increases and on the smaller-x
      // side of the end otherwise.
      if (label.isOutside()) {
         if (yPositive) {
            addRect(view, start.x(), start.y(), y, x);
            return;
         }
         addRect(view, end.x() - y, end.y(), y, x);
         return;
      }

      // Below labels mirror outside ones; a label that is neither outside nor below adds nothing
      // for this segment.
      if (label.isBelow()) {
         if (yPositive) {
            addRect(view, start.x() - y, start.y(), y, x);
            return;
         }

         addRect(view, end.x(), end.y(), y, x);
      }
   }

   /**
    * Merges an x, y, w, h box into each side that is present: view[0] gets its x range at y,
    * view[2] at y + h, view[3] gets its y range at x, view[1] at x + w.
    */
   private static void addRect(DoubleRect[] view, double x, double y, double w, double h) {
      if (view[0] != null) {
         view[0].mergeMin(x, x + w, y);
      }
      if (view[1] != null) {
         view[1].mergeMax(y, y + h, x + w);
      }
      if (view[2] != null) {
         view[2].mergeMax(x, x + w, y + h);
      }
      if (view[3] != null) {
         view[3].mergeMin(y, y + h, x);
      }
   }

   /**
    * Shifts every bend of each attached collected edge by its source node's center, which turns
    * the origin-relative routes into graph coordinates. Example: center (100,50) moves bend
    * (-20,10) to (80,60). Detached edges are skipped, and a second call shifts the bends again.
    */
   public void adjustPositions(Graph graph2d, LayoutEdge route,
      ConstraintProvider style2d) {
      double w = 0;
      double h = 0;
      Point p = null;
      Edge edge = null;
      PointSequence seq = null;

      ListCell et = this.items.firstCell();
      while (et != null) {
         edge = (Edge) et.value();
         if (graph2d.isAttached(edge)) {
            seq = graph2d.pointsOf(edge);
            NodeBox node = graph2d.nodeBox(edge.source());
            w = node.getCenterX();
            h = node.getCenterY();
            for (int j = 0; j < seq.size(); j++) {
               p = seq.get(j);
               seq.set(j, p.x + w, p.y + h);
            }
         }
         et = et.next();
      }
   }

   /**
    * Source-side flag: explicit source candidates come first, then the cheapest port candidate.
    * When that is missing or unknown, the flag follows the target side and keeps the source flag's
    * set bit (false if there is none). An absent, unknown, middle or bottom target gives 8, a top
    * or left target gives 2, and any other target returns the original flag unchanged.
    */
   final ByteFlag getPrimaryAlignment(Graph graph2d, ConstraintProvider style2d, Edge item) {
      EdgeConstraints style = style2d.get(item);
      ByteFlag flag = null;
      boolean set = false;
      if (style.getSourceCandidates() != null) {
         flag = style.getSourceCandidates();
      } else {
         flag = pickBestCandidate(item, style, graph2d, true);
      }

      if (flag == null || flag.isUnknown()) {
         set = flag != null ? flag.isSet() : false;
         ByteFlag opposite = null;
         if (style.getTargetCandidates() != null) {
            opposite = style.getTargetCandidates();
         } else {
            opposite = pickBestCandidate(item, style, graph2d, false);
         }
         if (opposite == null || opposite.isUnknown()) {
            return ByteFlag.of((byte) 8, set);
         }
         if (opposite.isMiddle()) {
            return ByteFlag.of((byte) 8, set);
         }

         if (opposite.isTop()) {
            return ByteFlag.of((byte) 2, set);
         }

         if (opposite.isBottom()) {
            return ByteFlag.of((byte) 8, set);
         }

         if (opposite.isLeft()) {
            return ByteFlag.of((byte) 2, set);
         }
      }
      return flag;
   }

   /**
    * Returns null when there are no candidates. Otherwise the lowest cost wins, and of two
    * candidates with equal cost that are both fixed or both free, the earlier one stays; costs A 2
    * fixed, B 2 free and C 3 pick B. A fixed winner also writes its direction-dependent offset to
    * the edge, through addPoint on the source side or setPoint on the target side, before it
    * becomes a flag.
    */
   ByteFlag pickBestCandidate(Edge item, EdgeConstraints style,
      Graph graph2d, boolean sourceSide) {
      Collection candidates = sourceSide ? style.getSources() : style.getTargets();
      if (candidates == null || candidates.isEmpty()) {
         return null;
      }
      PortCandidate candidate = null;
      PortCandidate best = null;
      Iterator it = candidates.iterator();
      while (it.hasNext()) {
         candidate = (PortCandidate) it.next();
         // lowest cost wins; on equal cost a free candidate beats a fixed one
         if (best == null || candidate.getCost() < best.getCost() || candidate
            .getCost() == best.getCost() && !candidate.isFixed() && best.isFixed()) {

            best = candidate;
         }
      }
      if (best.isFixed()) {
         double x = best.getXOffset(this.direction);
         double y = best.getYOffset(this.direction);
         if (sourceSide) {
            graph2d.addPoint(item, new Point(x, y));
         } else {
            graph2d.setPoint(item, new Point(x, y));
         }
      }
      return best.toFlag(direction);
   }

   /**
    * Target-side counterpart of getPrimaryAlignment: a missing or unknown target flag follows the
    * source side. An absent, unknown, top or left source gives 1, a middle or bottom source gives
    * 4, and any other source returns the flag unchanged.
    */
   final ByteFlag getSecondaryAlignment(Graph graph2d, ConstraintProvider style2d, Edge item) {
      EdgeConstraints style = style2d.get(item);
      ByteFlag flag = null;
      boolean set = false;

      if (style.getTargetCandidates() != null) {
         flag = style.getTargetCandidates();
      } else {
         flag = pickBestCandidate(item, style, graph2d, false);
      }
      if (flag == null || flag.isUnknown()) {
         set = flag != null ? flag.isSet() : false;
         ByteFlag opposite = null;
         if (style.getSourceCandidates() != null) {
            opposite = style.getSourceCandidates();
         } else {
            opposite = pickBestCandidate(item, style, graph2d, true);
         }
         if (opposite == null || opposite.isUnknown()) {
            return ByteFlag.of((byte) 1, set);
         }
         if (opposite.isMiddle()) {
            return ByteFlag.of((byte) 4, set);
         }

         if (opposite.isTop()) {
            return ByteFlag.of((byte) 1, set);
         }

         if (opposite.isBottom()) {
            return ByteFlag.of((byte) 4, set);
         }

         if (opposite.isLeft()) {
            return ByteFlag.of((byte) 1, set);
         }
      }
      return flag;
   }

   /**
    * Takes effect only for assemblers built by later renderSeries calls.
    */
   public void setLineWidth(double width) {
      this.lineWidth = width;
   }

   public double getTickSpacing() {
      return tickSpacing;
   }

   public void setTickSpacing(double dist) {
      this.tickSpacing = dist;
   }

   /**
    * Hands the sink default flags for each end without usable constraints: 2 for source ends and 1
    * for target ends.
    */
   void applyStyles(ConstraintProvider style2d, StyleSink styleSink) {
      ByteFlag flag0 = ByteFlag.of((byte) 2);
      ByteFlag flag1 = ByteFlag.of((byte) 1);
      Edge item = null;
      EdgeCursor cursor = this.items.cursor();
      while (cursor.hasNext()) {
         item = cursor.edge();
         EdgeConstraints style = style2d.get(item);
         if (style.getSourceCandidates() == null ||
            style.getSourceCandidates().isUnknown()) {

            styleSink.apply(item, true, flag0);
         }
         if (style.getTargetCandidates() == null ||
            style.getTargetCandidates().isUnknown()) {

            styleSink.apply(item, false, flag1);
         }
         cursor.advance();
      }
   }

   /**
    * Detaches the collected edges whose source the HIDDEN provider marks; when that provider is
    * absent, nothing happens.
    */
   void removeHidden(Graph graph2d) {
      BoolDataProvider hidden = graph2d.getProvider(FamilyTreeData.HIDDEN);
      if (hidden == null) {
         return;
      }
      Edge edge = null;
      EdgeCursor cursor = items.cursor();
      while (cursor.hasNext()) {
         edge = cursor.edge();
         if (graph2d.isAttached(edge)) {
            if (hidden.getBool(edge.source())) {
               graph2d.detach(edge);
            }
         }
         cursor.advance();
      }
   }

   /**
    * Reattaches only detached collected edges whose source is hidden, undoing removeHidden; other
    * detached edges stay detached.
    */
   void showHidden(Graph graph2d) {
      BoolDataProvider hidden = graph2d.getProvider(FamilyTreeData.HIDDEN);
      if (hidden == null) {
         return;
      }
      Edge edge = null;
      EdgeCursor cursor = items.cursor();
      while (cursor.hasNext()) {
         edge = cursor.edge();
         if (!graph2d.isAttached(edge)) {
            if (hidden.getBool(edge.source())) {
               graph2d.attach(edge);
            }
         }
         cursor.advance();
      }
   }

   /**
    * Static read access for the mapper classes, which receive this renderer in their constructors.
    */
   static double lineWidthOf(SeriesRenderer renderer) {
      return renderer.lineWidth;
   }

   static double tickSpacingOf(SeriesRenderer renderer) {
      return renderer.tickSpacing;
   }


   /** The length the mappers use when an edge has no settings: the line width. */
   static double defaultLength(SeriesRenderer renderer) {
      return lineWidthOf(renderer);
   }

   /** The distance the mappers use when an edge has no settings: the tick spacing. */
   static double defaultDistance(SeriesRenderer renderer) {
      return tickSpacingOf(renderer);
   }
}
