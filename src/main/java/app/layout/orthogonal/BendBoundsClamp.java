package app.layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Cursor;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

/**
 * For every node, moves the end bend of each incident edge into that node's box when it lies
 * outside.
 */
public class BendBoundsClamp extends AbstractLayoutStage {

	public boolean canLayout(Graph g) {
		LayoutContext layouter = getChildLayouter();
		return ((layouter == null) || layouter.canLayout(g));
	}

	public void doLayout(Graph graph) {
		int stop = Config.stopFlag;
		for (Cursor nc = graph.nodeCursor(); nc.valid(); nc.next()) {
			// iterate over the edges of the given node
			// and clamp the end bends to the node bounds if necessary
			Node n = nc.node();
			for (EdgeCursor ec = n.edges(); ec.valid(); ec.next()) {
				Edge out = ec.edge();
				EntryList bends = graph.bendsOf(out);
				Node tgt = out.target();
				// Once the stop flag is set the pass returns at once, leaving the remaining edges
				// unclamped.
				if (stop == 0) {
					// For an edge ending at n the last point is clamped, and for an edge starting
					// at n the first one. A self-loop gets both.
					if (tgt == n) {
						ListCell p = bends.cellAt(bends.size() - 1);
						Point lastPoint = (Point) p.getValue();
						NodeBox bb = graph.getBox(n);

						// clamp point coordinates to node bounding box
						double x = lastPoint.getX();
						double y = lastPoint.getY();
						double x1 = bb.getX();
						double y1 = bb.getY();
						if (!((y >= y1) && (y <= y1 + bb.getHeight()) && (x >= x1) && (x <= x1
								+ bb.getWidth()))) {
							clampBend(bb, p);
						}
					}
					if (out.source() == n) {
						ListCell p = bends.cellAt(0);
						Point lastPoint = (Point) p.getValue();
						NodeBox bb = graph.getBox(n);

						// clamp point coordinates to node bounding box
						double x = lastPoint.getX();
						double y = lastPoint.getY();
						double x1 = bb.getX();
						double y1 = bb.getY();
						if (!((y >= y1) && (y <= y1 + bb.getHeight()) && (x >= x1) && (x <= x1
								+ bb.getWidth()))) {
							clampBend(bb, p);
						}
					}
					// The bend list is written back even when no point moved.
					graph.setBends(out, bends);
				} else {
					return;
				}  
			}
		}
	}

	private void clampBend(NodeBox bb, ListCell p) {
		// clamp point coordinates to node bounding box
		Point lastPoint = (Point) p.getValue();
		double x1 = bb.getX();
		double y1 = bb.getY();
		double x = lastPoint.getX();
		double y = lastPoint.getY();
		// Each axis is clamped on its own, and lastPoint carries earlier corrections forward, so a
		// point beyond a corner lands on that corner. Box (0, 0, 10, 10) moves (-3, 15) to (0,
		// 10).
		if (y < y1) {
			lastPoint = new Point(lastPoint.x, y1);
			p.setValue(lastPoint);
		}
		if (x < x1) {
			lastPoint = new Point(x1, lastPoint.y);
			p.setValue(lastPoint);
		}
		if (y > y1 + bb.getHeight()) {
			lastPoint = new Point(lastPoint.x, y1 + bb.getHeight());
			p.setValue(lastPoint);
		}
		if (x > x1 + bb.getWidth()) {
			p.setValue(new Point(x1 + bb.getWidth(), lastPoint.y));
		}
	}
}
