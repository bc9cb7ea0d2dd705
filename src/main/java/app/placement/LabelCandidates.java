/*
 * Produces candidate label positions around a node for a label binding, as EdgeWrapper entries in
 * an EntryList. placeCandidates is the entry point and takes one of three routes: it returns only
 * the current box, or asks a different placer for candidates and converts each back through the
 * binding's own placer, or asks the binding's placer directly. A placer that fails fitsAll
 * supplies its own candidates. Otherwise a grid of positions is built along the node's sides, with
 * its density capped by graph size.
 */
package app.placement;

import app.layout.EdgeWrapper;
import app.layout.FixedBounds;
import app.layout.FixedPlacer;
import app.layout.Graph;
import app.layout.LabelBinding;
import app.layout.LabelPlacer;
import app.layout.LabelSource;
import app.layout.NodeBox;
import app.geom.Anchor;
import app.geom.Bounds;
import app.geom.LabelBox;
import app.geom.Point;
import app.graph.BendCursor;
import app.graph.EntryList;
import app.graph.Node;

class LabelCandidates
{
  /**
   * Fixed 30 by 30 node box at the origin, used only by fitsAll to probe how a placer snaps boxes.
   */
  private static final NodeBox probeBounds =
    new FixedBounds(0, 0, 30, 30);

  /**
   * Three probe label boxes of differing sizes, each of which must survive snapping for fitsAll to
   * pass.
   */
  private static final LabelBox[] labelSizes = {
    new LabelBox(15, 5, 30, 10, 1, 0),
    new LabelBox(-15, -15, 100, 30, 0.5, 0.5),
    new LabelBox(50, 90, 40, 15, 0, -1),
  };


  private LabelCandidates()
  {
  }

  /**
   * Returns the possible positions for the specified label.
   */
  static EntryList placeCandidates(Graph g, Node v,
    LabelSource binding, LabelPlacer placer, boolean includeSelf)
  {
    EntryList list = new EntryList();
    NodeBox box = g.nodeBox(v);
    // The binding's current placer, possibly null. When present it supplies default data and
    // re-snaps the current box before any branch uses it.
    LabelPlacer prevPlacer = (LabelPlacer) binding.placer();
    LabelBox originalBox = binding.box();
    Object origLabelData = binding.value();
    if (origLabelData == null && prevPlacer != null)
      origLabelData = prevPlacer.defaultValue();
    if (prevPlacer != null)
      originalBox = prevPlacer.snapBox(
        binding.box().position(), box, origLabelData);

    // With includeSelf the placer argument is ignored and the list holds exactly one entry.
    if (includeSelf)
    {
      // Only the label's current box is wanted
      EdgeWrapper wrap = new EdgeWrapper(originalBox, origLabelData,
        binding, false);
      list.add(wrap);
      return list;
    }

    // For a different, non-null placer, candidates are generated under a temporary binding built
    // with that placer. Each is then passed through reposition so its data matches the binding's
    // existing placer.
    if (placer != null && placer != prevPlacer)
    {
      Object labelData = placer.bindingOf(originalBox, box);
      LabelSource newBinding = newLabelBinding(binding.box(), placer,
        labelData);
      EntryList newBoxes = candidatesWith(g, v, newBinding, placer);

      // Reposition boxes with the current placer
      for (BendCursor cursor = newBoxes.cursor();
        cursor.hasNext(); cursor.advance())
      {
        EdgeWrapper wrap = (EdgeWrapper)cursor.current();
        EdgeWrapper wrap2 = reposition(wrap, binding, prevPlacer, box);
        list.add(wrap2);
      }
      return list;
    }

    // Include placements compatible with the current placer
    EntryList fixedBoxes = candidatesWith(g, v, binding, prevPlacer);
    list.addAll(fixedBoxes);

    return list;
  }

  /**
   * Returns the standard positions for the specified label binding.
   */
  private static EntryList candidatesFor(Graph g, Node v,
    LabelSource binding)
  {
    return gridCandidates(g, v, binding, 4);
  }

  /**
   * A placer that fails fitsAll supplies its own candidates, while a null placer or one that snaps
   * every probe onto itself gets the grid with a gap of 4.
   */
  private static EntryList candidatesWith(Graph g, Node v,
    LabelSource binding, LabelPlacer placer)
  {
    NodeBox box = g.nodeBox(v);
    EntryList boxes = null;
    if (placer != null && !fitsAll(placer))
      boxes = placer.candidatesOf(binding, box);
    else
      boxes = candidatesFor(g, v, binding);

    return boxes;
  }

  /**
   * Builds candidate positions along the sides of the node's bounds.
   * @param expand Gap kept between the bounds and the candidates placed
   *    before and after them.
   */
  private static EntryList gridCandidates(Graph g, Node v,
    LabelSource binding, double expand)
  {
    // Each vertical step adds two candidates (left and right columns) and each horizontal step
    // adds two (top and bottom rows), so the list holds twice the sum of both counts.
    EntryList list = new EntryList();
    LabelBox origBox = binding.box();
    Anchor anchor = binding.anchor();
    LabelPlacer placer = (LabelPlacer) binding.placer();
    NodeBox nodeBox = g.nodeBox(v);
    Bounds vBounds = g.boundsOf(v);

    // Generate vertical positions
    int maxBoxes = maxCandidates(g);
    // Height in anchor heights, at least 3 and at most maxCandidates. E.g. height 100 and anchor
    // height 20 give 5 positions and a step of (100 - 20) / 4 = 20, so the last cell ends flush
    // with the far edge. The floor of 3 keeps numPos - 1 above zero.
    int numPos =
      Math.min((int)Math.max(3, vBounds.h / anchor.h), maxBoxes);
    double step = (vBounds.h - anchor.h) / (numPos - 1);

    // Side columns sit expand plus one anchor width before top(), and expand past top() plus the
    // width.
    double leftX = vBounds.top() - expand - anchor.w;
    double rightX = vBounds.top() + vBounds.w + expand;
    double y = vBounds.left();
    for (int i = 0; i < numPos; ++i, y += step)
    {
      Point anchorPoint = new Point(leftX, y);
      LabelBox labelBox = new LabelBox(origBox);
      // Adding half the anchor size centres the label box in an anchor-sized cell whose corner is
      // the anchor point.
      labelBox.moveTo(anchorPoint.x() + anchor.width() * 0.5,
        anchorPoint.y() + anchor.height() * 0.5);
      Object labelData = placer.bindingOf(labelBox, nodeBox);
      list.add(new EdgeWrapper(labelBox, labelData, binding, false));

      anchorPoint = new Point(rightX, y);
      labelBox = new LabelBox(origBox);
      labelBox.moveTo(anchorPoint.x() + anchor.width() * 0.5,
        anchorPoint.y() + anchor.height() * 0.5);
      labelData = placer.bindingOf(labelBox, nodeBox);
      list.add(new EdgeWrapper(labelBox, labelData, binding, false));
    }

    // Generate horizontal positions
    numPos = Math.min((int)Math.max(3, vBounds.w / anchor.w + 2), 15);
    // The horizontal count adds 2 and is capped at a fixed 15 rather than maxCandidates. E.g.
    // width 60 and anchor width 20 give 5 positions, step (60 + 20) / 4 = 20, with x running from
    // top() - 20 to top() + 60, so the cells reach one anchor width past each end.
    step = (vBounds.w + anchor.w) / (numPos - 1);

    double topY = vBounds.left() - expand - anchor.h;
    double bottomY = vBounds.left() + vBounds.h + expand;
    double x = vBounds.top() - anchor.w;
    for (int i = 0; i < numPos; ++i, x += step)
    {
      Point anchorPoint = new Point(x, topY);
      LabelBox labelBox = new LabelBox(origBox);
      labelBox.moveTo(anchorPoint.x() + anchor.width() * 0.5,
        anchorPoint.y() + anchor.height() * 0.5);
      Object labelData = placer.bindingOf(labelBox, nodeBox);
      list.add(new EdgeWrapper(labelBox, labelData, binding, false));

      anchorPoint = new Point(x, bottomY);
      labelBox = new LabelBox(origBox);
      labelBox.moveTo(anchorPoint.x() + anchor.width() * 0.5,
        anchorPoint.y() + anchor.height() * 0.5);
      labelData = placer.bindingOf(labelBox, nodeBox);
      list.add(new EdgeWrapper(labelBox, labelData, binding, false));
    }

    return list;
  }

  /**
   * Re-derives the placer's data for the box and snaps the box at its own position under that
   * placer.
   */
  private static EdgeWrapper reposition(EdgeWrapper wrap,
    LabelSource binding, LabelPlacer placer, NodeBox box)
  {
    Object labelData = placer.bindingOf(wrap.box(), box);
    LabelBox newBox = placer.snapBox(wrap.box().position(), box, labelData);
    return new EdgeWrapper(newBox, labelData, binding, false);
  }

  /**
   * Temporary binding that sets only placer, value and box.
   */
  private static LabelSource newLabelBinding(LabelBox box,
    LabelPlacer placer, Object userData)
  {
    LabelBinding be = new LabelBinding();
    be.setPlacer(placer);
    be.setValue(userData);
    be.setBox(box);
    return be;
  }

  /**
   * Always true for a FixedPlacer. For any other placer, each probe is bound and snapped around
   * probeBounds, and the placer passes only if every snapped box still overlaps its probe under
   * LabelBox.overlaps with 1.0.
   */
  private static boolean fitsAll(LabelPlacer placer)
  {
    if (placer instanceof FixedPlacer)
      return true;

    for (int i = 0; i < labelSizes.length; ++i)
    {
      Object labelData = placer.bindingOf(labelSizes[i], probeBounds);
      LabelBox labelBox = placer.snapBox(
        labelSizes[i].position(), probeBounds, labelData);
      if (!LabelBox.overlaps(labelSizes[i], labelBox, 1.0))
        return false;
    }

    return true;
  }

  /**
   * 15 candidates up to 100 nodes, 10 up to 500, 5 beyond; e.g. 300 nodes give 10.
   */
  private static int maxCandidates(Graph g)
  {
    int numNodes = g.nodeCount();
    int maxBoxes = 15;
    if (numNodes > 100)
      maxBoxes = 10;
    if (numNodes > 500)
      maxBoxes = 5;
    return maxBoxes;
  }
}
