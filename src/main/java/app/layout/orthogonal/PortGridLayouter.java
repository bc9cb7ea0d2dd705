/*
 * Surrounds a grid with temporary static nodes while the child layouter runs. Frame nodes lie just
 * outside each side of the grid, and small nodes sit where column and row borders meet the grid
 * edges, joined by edges. The owning Config's data key is rebound to an EdgeProvider over those
 * nodes with mode 2. After the child layout, the static nodes are removed and the previous mode
 * and provider are restored. Without a grid or an owning Config, the child layouter runs directly.
 */
package app.layout.orthogonal;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.LayoutStage;
import app.layout.grid.CellMarker;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import app.layout.grouping.LayoutSnapshot;
import app.util.EdgeCollector;

import java.util.HashMap;

public class PortGridLayouter extends AbstractLayoutStage {
	public PortGridLayouter() {
	}

	public PortGridLayouter(LayoutContext layouter) {
		super(layouter);
	}

	public boolean canLayout(Graph graph) {
		if (getChildLayouter() == null) {
			return true;
		} else {
			ConditionalLayouter cl = new ConditionalLayouter(this);
			doLayout(graph);
			return cl.canLayout(graph);
		}
	}

	private Node newPortNode(Point p, double w, double h, NodeMap staticNodes, Graph graph) {
		Node n = graph.createNode();
		staticNodes.put(n, true);
		graph.setSize(n, w, h);
		graph.setAnchor(n, p);
		return n;
	}

	/**
	 * Nodes are cached in nodeMap by point, so a point reached again, for example from a row after
	 * a column, reuses its node. Unlike newPortNode, a new node is placed by location rather than
	 * anchor.
	 */
	private Node getOrCreateNode(Point p, HashMap nodeMap, double w, double h, NodeMap staticNodes, Graph graph) {
		Node n = (Node) nodeMap.get(p);
		if (n != null) {
			return n;
		}
		n = graph.createNode();
		staticNodes.put(n, true);
		graph.setSize(n, w, h);
		graph.setLocation(n, p.getX(), p.getY());
		nodeMap.put(p, n);
		return n;
	}

	public void doLayout(Graph graph) {
		int stop = Config.stopFlag;
		Config pgl = findOwningLayouter();
		Grid grid = Grid.of(graph);
		if (grid == null || pgl == null) {
			// This path needs a non-null child layouter.
			getChildLayouter().doLayout(graph);
			return;
		}

		NodeMap staticNodes = graph.createNodeMap();
		// The extents start at opposite extremes, so the first column and the first row set them.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (app.graph.BendCursor c = grid.columns().cursor(); c.valid(); c.next()) {
			Column col = (Column) c.current();
			minX = Math.min(minX, col.getPosition());
			maxX = Math.max(maxX, col.getPosition() + col.getSize());
			if (stop != 0)
				break;
		}
		for (app.graph.BendCursor c = grid.rows().cursor(); c.valid(); c.next()) {
			Row row = (Row) c.current();
			minY = Math.min(minY, row.getPosition());
			maxY = Math.max(maxY, row.getPosition() + row.getSize());
			if (stop != 0)
				break;
		}
		// static frame nodes on the four sides of the grid
		double ps = pgl.getPortSize();
		// Each frame node is one port size thick and spans the whole grid side. Example: a grid x
		// 0..300, y 0..200 with ps 10 puts the left node at (-10,0) with size 10x200, and the
		// right one at (300,0).
		newPortNode(new Point(minX - ps, minY), ps, maxY - minY, staticNodes, graph);
		newPortNode(new Point(maxX, minY), ps, maxY - minY, staticNodes, graph);
		newPortNode(new Point(minX, minY - ps), maxX - minX, ps, staticNodes, graph);
		newPortNode(new Point(minX, maxY), maxX - minX, ps, staticNodes, graph);

		// static nodes at the column and row borders, linked along the borders
		HashMap nodeMap = new HashMap();
		boolean allConnected = false;
		// Each column adds corner nodes on the top and bottom grid edges and links them across the
		// column. The vertical sides are linked only when not already connected.
		for (app.graph.BendCursor c = grid.columns().cursor(); c.valid(); c.next()) {
			Column col = (Column) c.current();
			Node port_top_left = getOrCreateNode(new Point(col.getPosition(), minY), nodeMap, ps, ps, staticNodes,
					graph);
			Node port_top_right = getOrCreateNode(new Point(col.getPosition() + col.getSize(), minY), nodeMap, ps, ps,
					staticNodes, graph);
			Node port_bottom_left = getOrCreateNode(new Point(col.getPosition(), maxY), nodeMap, ps, ps, staticNodes,
					graph);
			Node port_bottom_right = getOrCreateNode(new Point(col.getPosition() + col.getSize(), maxY), nodeMap, ps,
					ps, staticNodes, graph);
			graph.connect(port_top_left, port_top_right);
			graph.connect(port_bottom_left, port_bottom_right);
			allConnected = graph.isConnected(port_top_left, port_bottom_left);
			if (stop != 0)
				break;
			if (!allConnected) {
				graph.connect(port_top_left, port_bottom_left);
			}
			if (!graph.isConnected(port_top_right, port_bottom_right)) {
				graph.connect(port_top_right, port_bottom_right);
			}
		}

		// Row corners lie on the left and right grid edges. Every link is added only if the nodes
		// are not yet connected, so corners shared with column nodes don't get duplicate edges.
		for (app.graph.BendCursor c = grid.rows().cursor(); c.valid(); c.next()) {
			Row row = (Row) c.current();
			Node port_top_left = getOrCreateNode(new Point(minX, row.getPosition()), nodeMap, ps, ps, staticNodes,
					graph);
			Node port_top_right = getOrCreateNode(new Point(maxX, row.getPosition()), nodeMap, ps, ps, staticNodes,
					graph);
			Node port_bottom_left = getOrCreateNode(new Point(minX, row.getPosition() + row.getSize()), nodeMap, ps,
					ps, staticNodes, graph);
			Node port_bottom_right = getOrCreateNode(new Point(maxX, row.getPosition() + row.getSize()), nodeMap,
					ps, ps, staticNodes, graph);
			if (stop != 0)
				return;
			if (!graph.isConnected(port_top_left, port_top_right)) {
				graph.connect(port_top_left, port_top_right);
			}
			if (!graph.isConnected(port_bottom_left, port_bottom_right)) {
				graph.connect(port_bottom_left, port_bottom_right);
			}
			if (!graph.isConnected(port_top_left, port_bottom_left)) {
				graph.connect(port_top_left, port_bottom_left);
			}
			if (!graph.isConnected(port_top_right, port_bottom_right)) {
				graph.connect(port_top_right, port_bottom_right);
			}
		}

		EdgeCollector ec = new EdgeCollector(graph);
		// Nodes marked in grid cells go to the EdgeCollector before the child layout, and it is
		// flushed right after.
		NodeList gridNodes = collectMarkedEdges(graph);
		if (!gridNodes.isEmpty()) {
			ec.collect(gridNodes);
		}
		Object pgk = pgl.getDataKey();
		BoolDataProvider gp = graph.getProvider(pgk);
		BoolDataProvider op = graph.getProvider(pgl.getPartnerKey());
		// The old mode is saved here so it can be restored after the child layout.
		byte oldMode = pgl.getMode();
		EdgeProvider ep = new EdgeProvider(this, oldMode, gp, op, staticNodes);
		pgl.setMode((byte) 2);
		graph.setProvider(pgk, ep);
		getChildLayouter().doLayout(graph);
		ec.flush();
		boolean wasPartOfGroup = false;
		// After the child layout, every node marked in staticNodes is removed from the graph.
		for (Cursor c = graph.nodeCursor(); c.valid(); c.next()) {
			wasPartOfGroup = staticNodes.getBool(c.node());
			if (wasPartOfGroup) {
				graph.removeNode(c.node());
			}
			if (stop != 0) {
				break;
			}
		}
		pgl.setMode(oldMode); // restore the previous mode
		graph.removeProvider(pgk);
		// The original provider is put back only if one existed; otherwise the key is left
		// unbound.
		if (gp != null) {
			graph.setProvider(pgk, gp);
		}
		graph.applyMap(staticNodes);
		for (app.graph.BendCursor c = grid.columns().cursor(); c.valid(); c.next()) {
			Column col = (Column) c.current();
			col.setPosition(col.getPosition());
			col.setSize(col.getSize());
			if (stop != 0) {
				break;
			}
		}
		for (app.graph.BendCursor c = grid.rows().cursor(); c.valid(); c.next()) {
			Row row = (Row) c.current();
			row.setPosition(row.getPosition());
			row.setSize(row.getSize());
			if (stop != 0) {
				break;
			}
		}
	}

	/**
	 * Returns the nodes whose CellMarker from Grid.KEY is marked. The list is empty when the graph
	 * has no groups or no such provider.
	 */
	private NodeList collectMarkedEdges(Graph graph) {
		int stop = Config.stopFlag;
		NodeList gridNodes = new NodeList();
		BoolDataProvider gp = graph.getProvider(Grid.KEY);
		if (!LayoutSnapshot.hasGroups(graph) || gp == null)
			return gridNodes;
		for (Cursor nc = graph.nodeCursor(); nc.valid(); nc.next()) {
			CellMarker mark = (CellMarker) gp.get(nc.node());
			if (mark != null && mark.isMarked()) {
				gridNodes.add(nc.node());
			}
			if (stop != 0) {
				break;
			}
		}
		return gridNodes;
	}

	/**
	 * Follows the delegate chain from the child through LayoutStage instances and returns the
	 * first one that is a Config. Returns null once the chain reaches a non-stage.
	 */
	Config findOwningLayouter() {
		int stop = Config.stopFlag;
		LayoutContext layouter = getChildLayouter();
		while ((layouter instanceof LayoutStage)) {
			if ((layouter instanceof Config))
				return (Config) layouter;
			layouter = ((LayoutStage) layouter).getDelegate();
			if (stop != 0) {
				break;
			}
		}
		return null;
	}
}
