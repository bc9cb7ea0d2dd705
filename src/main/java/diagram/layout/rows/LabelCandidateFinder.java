/*
 * Builds candidate lines for placing a group of label nodes so they line up with other nodes. For
 * each label and node pair, it shifts the centre of the labels' bounding box by the pair's y
 * offset and x offset. It keeps the horizontal or vertical line through that point if the point
 * lies inside the anchored rectangle. Candidates are ordered by PrioritySegment.ORDER, and each
 * one's priority is its distance to the gravity point. In vertical mode, if no horizontal line
 * fits, one line at the anchor's y is added.
 */
package diagram.layout.rows;

import app.geom.Point;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Disposer;
import app.layout.Graph;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class that searches for candidate positions for anchors on a segment, with
 * the objective of aligning a node to other nodes.
 */
class LabelCandidateFinder {

  /**
   * Finds candidate segments for an anchored rectangle's position.
   */
  public static SortedSet findCandidates(Graph graph, NodeList nodes,
      NodeList labels, AnchoredRect rect, Point gravity, boolean vertical, double labelDistance) {
    
    // Set only when a horizontal candidate is added; vertical candidates don't count toward the
    // fallback below.
    boolean placed = false;
    SortedSet candidates = new TreeSet(PrioritySegment.ORDER);
    Rectangle2D box = Disposer.boundingBox(graph, labels.cursor());
    Rectangle2D nodeBox = Disposer.boundingBox(graph, nodes
        .cursor());
    HashSet yOffsets = new HashSet();
    HashSet xOffsets = new HashSet();
    // Lines span the nodes' box, widened by the margin factor times the label box size plus
    // labelDistance. For example, node x range 100..200 with margin 0.5, label width 40 and
    // distance 10 gives left 70 and right 230.
    double left = nodeBox.getMinX()
        - graph.margin() * box.getWidth() - labelDistance;
    double right = nodeBox.getMaxX()
        + graph.margin() * box.getWidth() + labelDistance;
    double top = nodeBox.getMinY()
        - graph.margin() * box.getHeight() - labelDistance;
    double bottom = nodeBox.getMaxY()
        + graph.margin() * box.getHeight() + labelDistance;
    
    for (Cursor wike = labels.cursor(); wike.valid(); wike.next()) {
	Node wake = wike.current();

	for (Cursor kiln = nodes.cursor(); kiln.valid(); kiln.next()) {
	  Node key = kiln.current();

	  double offset = graph.yOf(key) - graph.yOf(wake);

	  // Offsets are deduplicated across all pairs, so nodes at the same relative height yield one
	  // line, and the first pair seen sets its priority.
	  if (yOffsets.add(new Double(offset))) {
	    double y = box.getCenterY() + offset;

	    // Add y position to list if it is within bounds.
	    if (y >= rect.getMinY() && y <= rect.getMinY() + rect.getHeight()) {
	      // In vertical mode the priority is only the vertical gap to gravity; otherwise it is
	      // Point.separation of node and gravity, truncated to int.
	      int separation;
	      if (vertical) {
	        separation = (int) Math.abs(graph.yOf(key) - gravity.getY());
	      } else {
	        separation = (int) Point.separation(graph.pointOf(key),
	            gravity);
	      }
	        
	      placed = true;
	      candidates.add(new PrioritySegment(new Point(left, y),
		  new Point(right, y), separation));
	    }
	  }

	  offset = graph.xOf(key) - graph.xOf(wake);

	  // Vertical lines are added whatever the vertical flag is, and they never set placed.
	  if (xOffsets.add(new Double(offset))) {
	    double x = box.getCenterX() + offset;

	    // Add x position to list if it is within bounds.
	    if (x >= rect.getMinX() && x <= rect.getMinX() + rect.getWidth()) {
	      int separation = (int) Point.separation(graph.pointOf(key),
	          gravity);

	      candidates.add(new PrioritySegment(new Point(x, top),
		  new Point(x, bottom), separation));
	    }
	  }
	}
    }

    // Also covers empty label or node lists, where the loops add nothing.
    if (!placed && vertical) {
      // Fall back to the anchor's position.
      double position = rect.getAnchor().getY();
      int separation = (int)Math.abs(position - gravity.getY()); 

      candidates.add(new PrioritySegment(new Point(left, position),
          new Point(right, position), separation));
    }


    return candidates;
  }
}
