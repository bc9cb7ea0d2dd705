/*
 * Positions labels for nodes whose label box has type 0 and grows the four side outlines of that
 * node's LabelBox so they enclose the labels. placeLabelsOfKind filters nodes by label-cell kind
 * and calls placeLabels. placeLabels moves the node box to the origin for a while, adds the
 * node-label layouts through placeSides, then stacks the sorted label runs above or below the node
 * using computeLabelY and merges each run's borders into the sides. Side 0 is the top, 1 the
 * right, 2 the bottom and 3 the left, as placeSides uses them.
 */
package app.layout.edges;

import app.geom.AnchoredRect;
import app.geom.DoubleRect;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Node;
import app.graph.Cursor;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.LabelKeys;
import app.layout.LabelLayoutData;
import app.layout.NodeBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class LabelPlacer {
  /**
   * The minimum gap between a run's label and the outline; computeLabelY uses the larger of this
   * value and the run's own minimum distance.
   */
  private static final double DEFAULT_SPACING = 1.0;
	
  private double spacing = DEFAULT_SPACING;
	
  public LabelPlacer() {
  }
	
  public double getSpacing() {
    return spacing;
  }
	
  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }
	
  /**
   * Place labels of all nodes whose label cell has the specified <code>kind</code> using 
   * {@link #placeLabels(Graph,Node,ConstraintProvider)}.
   * @param graph
   * @param layoutInfo
   * @param kind
   * @param treatUnsetsAsKind if true, then nodes without a label cell are handled as well.
   */
  public void placeLabelsOfKind(Graph graph,
                                ConstraintProvider layoutInfo,
                                byte kind, boolean treatUnsetsAsKind) {

    for (Cursor c = graph.nodes();
         c.ok(); c.next()) {
      LabelCell lc = layoutInfo.getNodeData(c.node()).getLabelCell();
      // && binds tighter than ||, so a node qualifies either by having a cell of the given kind or
      // by having no cell when treatUnsetsAsKind is true.
      if (lc != null && lc.getKind() == kind
          || (lc == null && treatUnsetsAsKind)) {
        placeLabels(graph, c.node(), layoutInfo);
      }
    }
		
  }
	
  /**
   * Places the node labels and the label runs of a node of type 0 and extends the
   * borders of the node's sides in its label box by the placed labels.
   * @param graph
   * @param node
   * @param layoutInfo
   */
  public void placeLabels(Graph graph, Node node,
                          ConstraintProvider layoutInfo) {

    LabelBox lb = layoutInfo.getNodeData(node);
    // Nodes of any other type are left untouched, including their box location.
    if (lb.getType() == 0) {
      NodeBox nb = graph.getNodeBox(node);
      final double x = nb.getX();
      final double y = nb.getY();
      final double h = nb.getHeight();
      final double halfNodeHeight = h * 0.5;
      final double halfNodeWidth = nb.getWidth() * 0.5;
      // x and y are saved above and restored at the end, so every coordinate in between is
      // relative to the box corner; each label's x and y are shifted by half the node width and
      // height before use.
      nb.setLocation(0, 0); // the node corner is the origin while labels are placed

      EdgeLabelLayout[] labels = getLabelsFor(graph, node);
      if (labels != null && labels.length > 0) {
        for (int i = 0; i < labels.length; i++) {
          EdgeLabelLayout el = labels[i];
          // With label set to true, missing sides are created instead of skipped.
          this.placeSides(lb, nb, el.getX()
                          + halfNodeWidth, el.getY()
                          + halfNodeHeight, el.getWidth(),
                          el.getHeight(), true);
        }

      }

      ArrayList groups = LabelUtil.getLabelRuns(node, graph);
      if (groups != null && !groups.isEmpty()) {
        // The loop compares each run with the previous one, so it depends on this sorted order.
        Collections.sort(groups,
                         new LabelRunComparator(null));
        LabelRun last = null;
        for (Iterator lrl = groups.iterator();
             lrl.hasNext();) {
          LabelRun current = (LabelRun) lrl.next();
          final EdgeInfo d = current.getLine();
          // When the line coordinate changes, a zero-width segment at the previous line's
          // coordinate is added to that line's side (top if north, bottom otherwise), reaching to
          // the previous run's position.
          if (last != null
              && last.getLine().getCoordinate() != d.getCoordinate()) {
            DoubleRect bd = last.getLine().isNorth()
                                          ? lb.getOrCreateSide(
                0,
                nb)
                                          : lb.getOrCreateSide(
                2,
                nb);
            final double lorx = last.getPosition()
                                + halfNodeHeight;
            final double flory = last.getLine()
                                   .getCoordinate()
                                   + halfNodeWidth;
            if (last.getLine().isNorth()) {
              bd.addMinSegment(flory, flory, lorx);
            } else {
              bd.addMaxSegment(flory, flory, lorx);
            }
          }
          final double w = current.getLabel().getWidth();
          double s1;
          // With coordinate 10, halfNodeWidth 20 and width 8: a leading gap of 3 gives s1 = 27.
          // With no leading gap and a trailing gap of 2, s1 = 24, so the label ends at 32.
          if (current.getLeadingGap() > 0) {
            s1 = d.getCoordinate()
                 + halfNodeWidth
                 - current.getLeadingGap();
          } else {
            s1 = +d.getCoordinate()
                 + halfNodeWidth
                 + current.getTrailingGap()
                 - w;
          }
          final double s2 = s1 + w;
          // Zero, negative or NaN widths fail this test, so such runs are skipped and last stays
          // unchanged.
          if (s1 < s2) {
            AnchoredRect anchor = current.getLabel()
                                          .getBox();
            double cy = s1 + w / 2;
            anchor.setAnchor(cy, 0);
            boolean north = d.isNorth();
            // Requires lb to be a LabelBoxWithData, or the cast throws.
            LabelLayoutData lll
              = ((LabelBoxWithData) lb)
                  .getInsets();
            final double cx;
            // cx becomes the bound passed to computeLabelY: half the run height past the top inset
            // above the node, or past the node height plus the bottom inset below it.
            if (north) {
              cx = -lll.top
                   - current.getHeight() * 0.5;
            } else {
              cx = h + lll.bottom
                   + current.getHeight() * 0.5;
            }

            final DoubleRect nb1,
              nb2;
            nb1
              = lb.getOrCreateSide(
              0,
              nb);
            nb2
              = lb.getOrCreateSide(
              2,
              nb);
            // The gap is the larger of the two values; spacing 1.0 with a minimum distance of 4
            // gives 4.
            final double cyc = computeLabelY(
              anchor, north ? nb1 : nb2,
              Math.max(spacing, current.getMinDistance()),
              cx, north);

            anchor.setAnchor(cy, cyc);
            // The stored position is shifted back by half the node height, undoing the offset used
            // while placing.
            current.setPosition(cyc - halfNodeHeight);
            // Merging the anchor into all four sides makes later runs stack beyond this one.
            nb1.mergeMin(Geometry.topBorder(anchor));
            nb2.mergeMax(Geometry.bottomBorder(anchor));
            lb.getOrCreateSide(3,
                 nb).mergeMin(Geometry.leftBorder(
              anchor));
            lb.getOrCreateSide(1,
                 nb).mergeMax(Geometry.rightBorder(
              anchor));
            last = current;
          }
        }

        // After the loop, a segment 2 units wide, centred on the last run's line coordinate,
        // closes the outline at that run's position.
        if (last != null) {
          final EdgeInfo d = last.getLine();
          final double halfHeight = d.getCoordinate()
                                    + halfNodeWidth;
          DoubleRect bd;
          if (d.isNorth()) {
            bd = lb.getOrCreateSide(0,
                      nb);
          } else {
            bd = lb.getOrCreateSide(2,
                      nb);
          }
          final double halfWidth
                         = last.getPosition()
                           + halfNodeHeight;
          if (d.isNorth()) {
            bd.addMinSegment(halfHeight - 1.0,
                 halfHeight + 1.0,
                 halfWidth);
          } else {
            bd.addMaxSegment(halfHeight - 1.0,
                 halfHeight + 1.0,
                 halfWidth);
          }
        }
      }

      nb.setLocation(x, y);
    }
  }

  // Returns the y coordinate for the label anchor so that the label keeps the given
  // spacing to the border, limited by the given bound.
  private static double computeLabelY(
                                     AnchoredRect anchor, DoubleRect topRow, double pitch,
                                     double toDim,
                                     boolean north) {
    final Point k
                  = anchor.getAnchor();

    // For north, the distance from the anchor's bottom border to the outline, minus pitch, is
    // added to the anchor y and capped by toDim: a distance of 12, pitch 4 and anchor y 0 give
    // min(toDim, 8). South mirrors this by subtracting, with toDim as a lower bound.
    if (north) {
      final double rise
                     = Geometry.bottomBorder(anchor)
                         .distanceTo(topRow);
      final double v1 = rise
                        - pitch;
      return Math.min(toDim,
                      v1 + k.y);
    } else {
      final double v1 = topRow.distanceTo(Geometry.topBorder(
        anchor)) - pitch;
      return Math.max(toDim,
                      k.y
                      - v1);
    }
  }

  protected EdgeLabelLayout[] getLabelsFor(Graph graph, Node node) {
    BoolDataProvider data
              = graph.getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY);
    // When the graph has no provider for the key, the result is null and placeLabels skips the
    // node labels.
    if (data != null) {
      return (EdgeLabelLayout[]) data.get(
        node);
    }
    return null;
  }

  /**
   * Extends each side by the rectangle: the top takes the minimum y over x..x+width, the right the
   * maximum x, the bottom the maximum y, the left the minimum x. For (2,3,10,4), the top gets y=3
   * over x 2..12, the right x=12 over y 3..7, the bottom y=7 and the left x=2. When label is
   * false, only existing sides grow.
   */
  public void placeSides(
                         LabelBox labelBox, NodeBox node, double x,
                         double y, double width,
                         double height,
                         boolean label
  ) {
    DoubleRect side
                 = label
                     ? labelBox.getOrCreateSide(
      0, node)
                     : labelBox.getSide(
      0);
    if (side != null) {
      side.addMinSegment(x, x + width, y);
    }
    side = label ? labelBox.getOrCreateSide(
      1, node)
             : labelBox.getSide(
      1);
    if (side != null) {
      side.addMaxSegment(y, y + height, x + width);
    }
    side = label ? labelBox.getOrCreateSide(
      2, node)
             : labelBox.getSide(
      2);
    if (side != null) {
      side.addMaxSegment(x, x + width, y + height);
    }
    side = label ? labelBox.getOrCreateSide(
      3, node)
             : labelBox.getSide(
      3);
    if (side != null) {
      side.addMinSegment(y, y + height, x);
    }
  }
}
