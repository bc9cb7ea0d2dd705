/*
 * Scores a label placement as a weighted average of per-label costs, optionally blended with a
 * delegate scorer. The constructor gives every label of the given components a slot in parallel
 * cost arrays. It also precomputes two position-based terms for each slot: how closely the label
 * sits at its style margin from its own route, and how well its anchoring side fits. The add*Cost
 * methods then accumulate overlap-type costs into the remaining arrays, and scoreLabel combines
 * everything, so those accumulations must happen before a score is read. Every lookup goes through
 * indexOf, so only labels passed to the constructor can be scored or charged.
 */
package app.placement;

import app.layout.EdgeScorer;
import app.layout.Graph;
import app.layout.LabelLayoutData;
import app.layout.LabelSource;
import app.layout.LabelStyle;
import app.layout.PlaceableLabel;
import app.layout.Region;
import app.layout.EdgeLabelLayout;
import app.geom.Bounds;
import app.geom.LabelBox;
import app.geom.MathUtil;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.RouteLine;
import app.geom.Segment;
import app.geom.SegmentCursor;
import app.geom.Vector2D;
import app.graph.BendCursor;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Calculates the score of a label based on degree, crowding and anchoring
 * weights and current overlapping context.
 */
class LabelScorer implements EdgeScorer
{
  /** Edge label margin on top of anchor margin. */
  static final double LABEL_MARGIN = 15.0;

  /** Lower bound of the distance against which clearance is measured. */
  static final double MAX_SPAN = 100.0;


  /**
   * Optional second scorer, consulted only when set and blend is above zero.
   */
  private EdgeScorer delegate;

  /**
   * Share of the delegate's score in the result, kept in [0, 1] by setBlend.
   */
  private double blend = 0.1;

  public double getBlend()
  {
    return blend;
  }

  public void setBlend(double blend)
  {
    if (blend < 0)
      this.blend = 0;
    else if (blend > 1)
      this.blend = 1;
    else
      this.blend = blend;
  }


  /**
   * Slack used across the geometry tests: near-flat or near-vertical segments, angle matches, and
   * margins in sideScore and isCompatible.
   */
  private static final double TOLERANCE = 0.51;

  /**
   * Distance window in sideScore when the style's margin is negative.
   */
  private static final int MAX_SCAN = 40;

  /**
   * Deviation from the desired margin at which alignmentScore falls to zero.
   */
  private static final double MAX_OVERLAP = 100;

  /** Indicates which is the index of each label in the context. */
  private Map indexOf = new HashMap();

  /** Component each label belongs to. */
  private Map ownerOf = new HashMap();

  private double distanceWeight = 3.0;

  /**
   * Per-label sums from addOverlap; like the other cost arrays, its slots follow indexOf.
   */
  private double[] overlapCost;

  /** Route span weight. */
  private double spanWeight = 3.0;

  /**
   * Ring-area sums from addSpanCost.
   */
  private double[] spanCost;

  private double angleWeight = 2.0;

  /**
   * Sums fed by addAngleCost, addSideCost and addPairCost.
   */
  private double[] angleCost;

  private double leaderWeight = 1.0;

  /**
   * Overlap with route segments, accumulated by addNearCost.
   */
  private double[] nearCost;

  /** Label size weight. */
  private double sizeWeight = 1.0;

  private double pullWeight = 1.5;

  private double pushWeight = 1.0;

  /**
   * alignmentScore for each label, written only at construction.
   */
  private double[] baseCost;

  private double areaWeight = 1.0;

  /**
   * connectionScore for each label, written only at construction.
   */
  private double[] sideCost;

  /**
   * Largest area among the first label of each component; divides label area in scoreLabel.
   */
  private double maxArea;

  private double densityWeight = 1.0;


  /**
   * Initializes an edge scorer.
   * @param components Used to index labels and calculate constants.
   * @param layout Used to query for more label and route information.
   */
  public LabelScorer(Component[] components, Graph layout)
  {
    // indexLabels must run before the arrays are sized and before computeCosts, which reads
    // indexOf to place each precomputed value.
    maxArea = maxArea(components);
    int numLabels = indexLabels(components);
    overlapCost = new double[numLabels];
    spanCost = new double[numLabels];
    nearCost = new double[numLabels];
    angleCost = new double[numLabels];
    baseCost = new double[numLabels];
    sideCost = new double[numLabels];
    computeCosts(components, layout);
  }

  public double getDistanceWeight()
  {
    return distanceWeight;
  }

  /**
   * Weights are stored as given with no range check, unlike setBlend.
   */
  public void setDistanceWeight(double value)
  {
    distanceWeight = value;
  }

  public double getAreaWeight()
  {
    return areaWeight;
  }

  public void setAreaWeight(double value)
  {
    areaWeight = value;
  }

  public double getAngleWeight()
  {
    return angleWeight;
  }

  public void setAngleWeight(double value)
  {
    angleWeight = value;
  }

  public double getPullWeight()
  {
    return pullWeight;
  }

  public void setPullWeight(double value)
  {
    pullWeight = value;
  }

  public double getSizeWeight()
  {
    return sizeWeight;
  }

  public void setSizeWeight(double value)
  {
    sizeWeight = value;
  }

  public double getPushWeight()
  {
    return pushWeight;
  }

  public void setPushWeight(double value)
  {
    pushWeight = value;
  }

  public double getDensityWeight()
  {
    return densityWeight;
  }

  public void setDensityWeight(double value)
  {
    densityWeight = value;
  }

  public double getSpanWeight()
  {
    return spanWeight;
  }

  public void setSpanWeight(double value)
  {
    spanWeight = value;
  }

  public double getLeaderWeight()
  {
    return leaderWeight;
  }

  public void setLeaderWeight(double value)
  {
    leaderWeight = value;
  }

  /** The score of a candidate, which must be a PlaceableLabel passed to the constructor. */
  public double score(app.layout.LabelCandidate candidate)
  {
    return scoreLabel((PlaceableLabel)candidate);
  }

  /**
   * Returns a score for the specified label.
   */
  public double scoreLabel(PlaceableLabel label)
  {
    double score = 0;

    // The divisor multiplies distanceWeight and pullWeight by degree and crowding, as their terms
    // are; a zero total returns 0 rather than dividing by zero. Weights do not match terms by
    // name: pushWeight scales sideCost, areaWeight baseCost, leaderWeight angleCost, angleWeight
    // the component-size term, and densityWeight the label's span.
    double total = distanceWeight * label.degree()
      + pullWeight * label.crowding() + pushWeight + angleWeight +
      sizeWeight + areaWeight + densityWeight + spanWeight + leaderWeight;
    if (total == 0)
      return 0;

    score += label.span() * densityWeight;
    int idx = ((Integer)indexOf.get(label)).intValue();
    score += sideCost[idx] * pushWeight;
    score += baseCost[idx] * areaWeight;

    // Accumulated costs are inverted and clipped. A cost of 0 earns the full weight, 0.25 earns
    // 0.75 of it, and anything above 1 earns nothing; the overlap, span and angle sums below
    // follow the same shape.
    score += (nearCost[idx] > 1.0 ? 0.0 :
      1.0 - nearCost[idx]) * pullWeight * label.crowding();

    double dist = overlapCost[idx];
    score += (dist > 1.0 ? 0.0 : 1.0 - dist) * distanceWeight * label.degree();

    double spanC = spanCost[idx];
    score += (spanC > 1.0 ? 0.0 : 1.0 - spanC) * spanWeight;
    double alignC = angleCost[idx];
    score += (alignC > 1.0 ? 0.0 : 1.0 - alignC) * leaderWeight;

    // Labels in smaller components score higher: a component of 4 labels adds 0.25 times
    // angleWeight.
    Component comp = (Component)ownerOf.get(label);
    int size = comp.labels().size();
    score += (1.0 / size) * angleWeight;
    score += (label.box().height() * label.box().width()
        / maxArea) * sizeWeight;
    score /= total;

    if (delegate != null && blend > 0)
    {
      double delegateScore = delegate.score(label);
      // With the default blend of 0.1, a delegate score of 1 and an own score of 0.5 give 0.1 +
      // 0.45 = 0.55.
      score = blend * delegateScore + (1 - blend) * score;
    }

    return score;
  }

  /**
   * Measures the alignment of route labels to their route.
   */
  private double alignmentScore(Graph layout, PlaceableLabel label)
  {
    // Only labels on edge routes are measured; all others get 0.
    Region route = label.region();
    if (!(route instanceof EdgeLabelLayout))
      return 0;

    Point[] points = LabelBox.corners(label.box());

    // Compute minimum distance
    double minDist = Double.MAX_VALUE;
    // Takes the smallest distance from any box corner to any route segment. A route with a single
    // point leaves minDist at MAX_VALUE, which yields 0.
    RouteLine line = layout.lineOf(routeOf(route, layout));
    PointCursor point = line.points();
    Point prev = point.current();
    for (point.advance(); point.hasNext(); point.advance())
    {
      Segment segment = new Segment(prev, point.current());
      for (int i = 0; i < points.length; ++i)
      {
        double dist = Distances.measure(segment, points[i]);
        if (dist < minDist)
          minDist = dist;
      }
      prev = point.current();
    }

    // Compute distance to desired margin
    double margin = Math.max(0, ((EdgeLabelLayout)route).style().margin());
    // The score falls linearly with how far that distance misses the margin: distance 30 with
    // margin 10 deviates by 20 and gives 1 - 20/100 = 0.8.
    double sqrDist = Math.abs(minDist - margin);
    if (sqrDist > MAX_OVERLAP)
      return 0;
    else
      return 1 - sqrDist / MAX_OVERLAP;
  }

  /**
   * Adds up all specific segment distances for an edge.
   */
  private double sumLength(Graph g, Edge e)
  {
    RouteLine selected = g.lineOf(e);
    double totLength = 0;
    for (SegmentCursor cursor = selected.segments(); cursor.hasNext();
        cursor.advance())
      totLength += cursor.current().length();
    return totLength;
  }

  private static Edge routeOf(Region route, Graph g)
  {
    return g.edgeOf((EdgeLabelLayout)route);
  }

  /**
   * Measures the adequacy of the side or segment selected for the label.
   * For this purpose, both the position on the point and segment
   * distance is considered.
   */
  private double connectionScore(Graph g, PlaceableLabel label)
  {
    Region route = label.region();
    if (!(route instanceof EdgeLabelLayout))
      return 0;

    LabelStyle style = ((EdgeLabelLayout)route).style();

    Edge edge = routeOf(route, g);
    // An axis counts as anchored only when some, but not all, of its three options are allowed;
    // all or none means no preference on that axis.
    boolean horzAnchoring =
      !((style.allowLeft() && style.allowCenter() && style.allowRight()) ||
      (!style.allowLeft() && !style.allowCenter() && !style.allowRight()));
    boolean vertAnchoring =
      !((style.allowTop() && style.allowMiddle() && style.allowBottom()) ||
      (!style.allowTop() && !style.allowMiddle() && !style.allowBottom()));

    // When both axes are constrained the two sub-scores are averaged; when neither is, the result
    // is 1.0.
    if (horzAnchoring && vertAnchoring)
    {
      double score0 = clearanceScore(g, edge, label, style);
      double score1 = sideScore(g, edge, label, style);
      return (score0 + score1) * 0.5;
    }
    else if (horzAnchoring)
      return clearanceScore(g, edge, label, style);
    else if (vertAnchoring)
      return sideScore(g, edge, label, style);
    else
      return 1.0;
  }

  /**
   * Checks if the label is attached to a point that is to far from its anchor.
   */
  private double clearanceScore(Graph g, Edge edge, PlaceableLabel label,
    LabelStyle style)
  {
    // maxDist is a product of distance ratios, one per allowed anchor, and the score is 1 minus
    // that product.
    double maxDist = 1.0;
    double totLength = sumLength(g, edge);
    // E.g. a route 1000 long gives maxSpan 200, and a style margin of 0 gives 15. A label 50 from
    // the source anchor with only left allowed gives maxDist 0.25 and a score of 0.75.
    double margin = LABEL_MARGIN + Math.max(0, style.margin());
    double maxSpan = Math.max(MAX_SPAN, totLength * 0.2);
    LabelBox box = label.box();

    if (style.allowLeft())
    {
      Point left = LabelLayoutData.anchorPoint(g, edge.source());
      double leftDist = Distances.measure(left, box);
      // Lying within margin of an allowed end returns the full score at once and skips the later
      // checks.
      if (leftDist <= margin)
        return 1.0;
      if (leftDist < maxSpan)
        maxDist *= leftDist / maxSpan;
    }
    if (style.allowRight())
    {
      Point right = LabelLayoutData.anchorPoint(g, edge.target());
      double rightDist = Distances.measure(right, box);
      if (rightDist <= margin)
        return 1.0;
      if (rightDist < maxSpan)
        maxDist *= rightDist / maxSpan;
    }
    if (style.allowCenter())
    {
      RouteLine selected = g.lineOf(edge);
      // Middle segment index; e.g. 4 segments give floor(1.5) = 1.
      int target = (int)(Math.floor((selected.segmentCount() - 1) * 0.5));
      Segment segment = selected.segment(target);

      Point middle = Point.midpoint(segment.start(), segment.end());
      double dist = Distances.measure(box, middle);
      maxDist *= dist / maxSpan;
    }

    // Invert distance to get a score
    double score = 1.0 - maxDist;
    return score;
  }

  /**
   * Checks if the label is attached to the most appropriate side of the route.
   */
  private double sideScore(Graph g, Edge target,
    PlaceableLabel label, LabelStyle style)
  {
    RouteLine selected = g.lineOf(target);
    // Routes with more than one bend scan every segment and keep the best match: 1.0 when aligned,
    // 0.5 otherwise, 0 if none qualifies.
    if (selected.bendCount() > 1)
    {
      double count = 0;
      // A negative style margin means the fixed MAX_SCAN window; otherwise the margin plus twice
      // TOLERANCE, e.g. margin 5 gives 6.02.
      final double margin = (style.margin() < 0 ? MAX_SCAN : style.margin()
        + TOLERANCE * 2);
      for (SegmentCursor sCursor = selected.segments(); sCursor.hasNext();
        sCursor.advance())
      {
        Segment segment = sCursor.current();
        double dist = Distances.measure(label.box(), segment);
        if (dist < margin && intersects(label.bounds(), segment)
          && isCompatible(label, segment))
        {
          if (isAligned(segment, label))
            // Full score only if correctly anchored; otherwise, some.
            count = Math.max(count, 1.0);
          else
            count = Math.max(count, 0.5);
        }
      }
      return count;
    }
    else
    {
      // With at most one bend, only the first segment's compatibility decides, giving 1 or 0.
      boolean ok = isCompatible(label, selected.segment(0));
      return (ok ? 1.0 : 0.0);
    }
  }

  /**
   * Tests the box against the segment's bounding box on each axis. Touching counts when the box
   * starts first (>=) but not when it starts later (>).
   */
  private static boolean intersects(Bounds box, Segment s)
  {
    Bounds haloBox = s.bounds();

    boolean horzOverlap;
    if (box.left() < haloBox.left())
      horzOverlap = box.left() + box.width() >= haloBox.left();
    else
      horzOverlap = haloBox.left() + haloBox.width() > box.left();

    boolean vertOverlap;
    if (box.top() < haloBox.top())
      vertOverlap = box.top() + box.height() >= haloBox.top();
    else
      vertOverlap = haloBox.top() + haloBox.height() > box.top();

    // A near-flat segment (height under TOLERANCE) needs only horizontal overlap and a
    // near-vertical one only vertical overlap; otherwise overlap on either axis suffices.
    if (haloBox.height() < TOLERANCE)
      return horzOverlap;
    else if (haloBox.width() < TOLERANCE)
      return vertOverlap;
    else
      return horzOverlap || vertOverlap;
  }

  /**
   * Checks if the label continuation is parallel to the line.
   */
  private static boolean isAligned(Segment segment, PlaceableLabel label)
  {
    LabelBox box = label.box();
    // A box with direction (0, -1) is always aligned, without consulting the segment.
    if (box.dx() == 0.0 && box.dy() == -1.0)
      return true;

    Vector2D dir = segment.direction();
    // The expected direction is the box direction turned by 90 degrees. Alignment holds when the
    // angle of the product lies within TOLERANCE of 0, 180 or 360.
    Vector2D expectedDir = new Vector2D(-box.dy(), box.dx());
    double angle = MathUtil.angleOf(Vector2D.product(dir, expectedDir));

    boolean aligned = angle < TOLERANCE ||
      Math.abs(angle - 180.0) < TOLERANCE ||
      Math.abs(angle - 360.0) < TOLERANCE;
    return aligned;
  }

  /**
   * Checks if the specified label can be attached to a segment according to
   * the preferences indicated in its style.
   */
  private static boolean isCompatible(PlaceableLabel label, Segment segment)
  {
    // Labels not on an edge route are always compatible.
    if (label.region() instanceof EdgeLabelLayout)
    {
      LabelStyle style = ((EdgeLabelLayout)label.region()).style();

      LabelBox box = label.box();
      Point boxCenter = box.center();

      // A dy within plus or minus TOLERANCE makes the segment horizontal, whatever its dx.
      boolean rising = segment.dx() < 0.0;
      boolean descending = segment.dx() > 0.0;
      boolean ascending = segment.dy() < -TOLERANCE;
      boolean falling = segment.dy() > +TOLERANCE;
      boolean horizontal = falling == false && ascending == false;

      // Once the style flags are read, a box that reaches the segment (with argument -2 *
      // TOLERANCE) is decided by allowBottom alone, before any side test.
      boolean toLeft = style.flankLeft();
      boolean aboveLine = style.flankAbove();
      boolean belowLine = style.flankBelow();
      boolean onTop = style.allowTop();
      boolean inMiddle = style.allowMiddle();
      boolean atBottom = style.allowBottom();

      // First, check overlapping
      if (LabelBox.reaches(box, segment, -TOLERANCE * 2))
        return atBottom;

      // For horizontal segments, the box centre's y is compared with the segment start's y. Each
      // top or middle option is accepted only together with the flank setting and dx direction it
      // is paired with.
      if (horizontal)
      {
        final double limit = segment.start().y();
        final double current = boxCenter.y();
        return (onTop && aboveLine && current < limit)
            || (onTop && belowLine && current > limit)
            || (onTop && toLeft && descending && current < limit)
            || (onTop && toLeft && rising && current > limit)
            || (inMiddle && aboveLine && current > limit)
            || (inMiddle && belowLine && current < limit)
            || (inMiddle && toLeft && descending && current > limit)
            || (inMiddle && toLeft && rising && current < limit);
      }
      else
      {
        // Use vector cross product to see if left/right
        Point p1 = (ascending ? segment.start() : segment.end());
        // p1 to p2 runs from start to end on ascending segments and from end to start otherwise,
        // so the directed line always has decreasing y.
        Point p2 = (ascending ? segment.end() : segment.start());
        Point p3 = boxCenter;
        boolean pointOnLeft = orientation(p1.x, p1.y, p2.x, p2.y,
          p3.x, p3.y) > 0;
        // Left of that line accepts the onTop combinations, plus the falling toLeft case with
        // inMiddle; the right side accepts the mirrored inMiddle set.
        if (pointOnLeft)
        {
          if ((aboveLine && onTop)
              || (belowLine && onTop)
              || (toLeft && ascending && onTop)
              || (toLeft && falling && inMiddle))
            return true;
        }
        else
        {
          if ((aboveLine && inMiddle)
              || (belowLine && inMiddle)
              || (toLeft && ascending && inMiddle)
              || (toLeft && falling && onTop))
            return true;
        }
      }
    }
    else
    {
      return true;
    }

    // Reached by an edge label when no rule accepted it.
    return false;
  }

  /**
   * Returns whether a point is left (a > 0) or right (a < 0)
   * of an oriented line.
   */
  static int orientation(double x1, double y1, double x2, double y2,
    double px, double py)
  {
    // Use cross product to see if left/right
    double ux = x2 - x1;
    double uy = y2 - y1;
    double vx = px - x1;
    double vy = py - y1;
    // The sign of the cross product gives the side. E.g. line (0,0)-(2,0) and point (1,1) give a =
    // 1*0 - 1*2 = -2, so -1.
    double a = vx * uy - vy * ux;

    // To cope with imprecisions, second dot product is performed
    if (a == 0)
    {
      // Collinear points are ranked along the line: before the start gives -1, on or between the
      // endpoints 0, beyond the end +1. E.g. (3,0) gives dot 6, then (3-2)*2 = 2, so +1.
      a = vx * ux + vy * uy;
      if (a > 0)
      {
        a = (vx - ux) * ux + (vy - uy) * uy;
        if (a < 0)
          a = 0;
      }
    }
    return (a < 0) ? -1 : (a > 0) ? +1 : 0;
  }

  /**
   * Computes the invariant cost of each label at that index.
   */
  private void computeCosts(Component[] components, Graph layout)
  {
    // Runs once from the constructor; the shown code writes baseCost and sideCost nowhere else.
    for (int i = 0; i < components.length; ++i)
    {
      Component comp = components[i];
      BendCursor cursor = comp.labels().cursor();
      for (; cursor.hasNext(); cursor.advance())
      {
        PlaceableLabel label = (PlaceableLabel)cursor.current();
        int idx = ((Integer)indexOf.get(label)).intValue();

        baseCost[idx] = alignmentScore(layout, label);
        sideCost[idx] = connectionScore(layout, label);
      }
    }
  }

  /**
   * Indexes all labels in the specified array.
   * @param components Input components.
   * @return The number of labels.
   */
  private int indexLabels(Component[] components)
  {
    // Indices follow component order, then label order, starting at 0. A label listed twice keeps
    // its last index and owner, while the count includes both entries.
    int numLabels = 0;
    for (int i = 0; i < components.length; ++i)
    {
      Component comp = components[i];
      BendCursor cursor = comp.labels().cursor();
      for (; cursor.hasNext(); cursor.advance())
      {
        PlaceableLabel label = (PlaceableLabel)cursor.current();
        indexOf.put(label, new Integer(numLabels++));
        ownerOf.put(label, comp);
      }
    }
    return numLabels;
  }

  /**
   * Adds the overlapping area of the label against the specified box.
   */
  void addOverlap(PlaceableLabel label, Node subject, Bounds box)
  {
    int index = ((Integer)indexOf.get(label)).intValue();
    // Accumulates, so repeated calls for the same label add up.
    double overlap = Overlaps.measure(label.box(), box);
    overlapCost[index] += overlap;
  }

  /**
   * Adds the overlapping area of the given box against the specified bounds.
   */
  void addAngleCost(PlaceableLabel label, LabelBox subject, Bounds bounds)
  {
    int index = ((Integer)indexOf.get(label)).intValue();
    // Unlike addOverlap, the measured box is the given subject, not the label's own box, and the
    // result is charged to the label.
    double overlap = Overlaps.measure(subject, bounds);
    angleCost[index] += overlap;
  }

  /**
   * Adds the area span for a label.
   */
  void addSpanCost(PlaceableLabel label, Node subject,
    Bounds innerBox, Bounds outerBox)
  {
    int index = ((Integer)indexOf.get(label)).intValue();
    LabelBox lbox = label.box();
    double innerOverlap = Overlaps.measure(lbox, innerBox);
    double outerOverlap = Overlaps.measure(lbox, outerBox);
    // Outer minus inner overlap leaves the label's share of the ring between the two boxes; e.g.
    // overlaps of 40 and 15 add 25.
    double outer = outerOverlap;
    outer -= innerOverlap;
    spanCost[index] += outer;
  }

  /**
   * Adds near line cost for a label.
   */
  void addNearCost(PlaceableLabel label, Edge subject, Segment lineBox)
  {
    int index = ((Integer)indexOf.get(label)).intValue();
    double overlap = Overlaps.measure(label.box(), lineBox);

    // Overlap with a segment of the label's own edge counts half. This is decided by comparing the
    // subject with the edge that its owning Graph maps the label's route to.
    if (label.region() != null && label.region() instanceof EdgeLabelLayout)
    {
      EdgeLabelLayout route = (EdgeLabelLayout)label.region();
      if (subject.owner() != null && subject.owner() instanceof Graph)
      {
        Graph g = (Graph)subject.owner();
        Edge e = g.edgeOf(route);
        if (subject.equals(e))
          overlap /= 2;
      }
    }

    nearCost[index] += overlap;
  }

  /**
   * Adds the corresponding side preference cost for a label.
   */
  void addSideCost(PlaceableLabel label, LabelBox lbox, Segment selected)
  {
    double sideLength = Overlaps.measure(lbox, selected);
    int index = ((Integer)indexOf.get(label)).intValue();

    // Edge route labels take the full amount, LabelSource regions 0.33 of it, and any other region
    // nothing.
    if (label.region() instanceof EdgeLabelLayout)
      angleCost[index] += sideLength;
    else if (label.region() instanceof LabelSource)
      angleCost[index] += sideLength * 0.33;
  }

  /**
   * Note close pair situation.
   */
  void addPairCost(PlaceableLabel prevLabel, PlaceableLabel nextLabel,
    double pairDist)
  {
    // When pairDist exceeds 0.5, each of the two labels gains 0.10 in angleCost.
    if (pairDist > .5)
    {
      angleCost[((Integer)indexOf.get(prevLabel)).intValue()] += 0.10;
      angleCost[((Integer)indexOf.get(nextLabel)).intValue()] += 0.10;
    }
  }

  private double maxArea(Component[] comps)
  {
    double maxArea = 0.0;
    for (int i = 0; i < comps.length; ++i)
    {
      Component comp = comps[i];
      EntryList labels = comp.labels();
      // Only the first label of each non-empty component is measured, so later labels can exceed
      // maxArea.
      if (!labels.isEmpty())
      {
        PlaceableLabel lbox = (PlaceableLabel)labels.first();
        double area = lbox.box().height() * lbox.box().width();
        if (area > maxArea)
          maxArea = area;
      }
    }
    return maxArea;
  }

  /**
   * Sets a scorer whose result is blended into this one's.
   */
  public void setDelegate(EdgeScorer delegate)
  {
    // Takes effect on later scoreLabel calls, weighted by blend.
    this.delegate = delegate;
  }
}
