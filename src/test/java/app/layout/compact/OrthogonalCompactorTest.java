/*
 * Checks OrthogonalCompactor.compact on nodes placed in grid cells. Tracks must not grow. Each
 * node must stay inside its cell, sit at the cell's centre and not overlap the other nodes. Nodes
 * that share a cell must keep their offsets. When two columns overlap, the graph and the grid must
 * stay unchanged. The node helper sets size, location and cell in one call and needs the graph and
 * grid fields that each test assigns first.
 */
package app.layout.compact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import org.junit.Test;

public class OrthogonalCompactorTest {

    private Graph graph;
    private Grid grid;

    /**
     * Writes to both graph and grid, so both fields must be set before it is called.
     */
    private Node node(double x, double y, double w, double h, Column column, Row row) {
        Node n = graph.createNode();
        graph.setSize(n, w, h);
        graph.setLocation(n, x, y);
        grid.setCell(n, column, row);
        return n;
    }

    @Test
    public void centresTheNodesInTracksNoWiderThanBefore() {
        graph = new Graph();
        grid = new Grid(5);
        graph.addDataProvider(Grid.KEY, grid);
        Column c0 = grid.addColumn(0, 100);
        Column c1 = grid.addColumn(100, 100);
        Row r0 = grid.addRow(0, 80);
        Row r1 = grid.addRow(80, 80);
        // The node at x 90..110 reaches out of column 0, so the columns go through the solver.
        Node[] nodes = {
            node(20, 10, 30, 20, c0, r0), node(120, 40, 40, 20, c1, r0),
            node(90, 100, 20, 30, c0, r1), node(150, 120, 30, 30, c1, r1)};
        // Parallel to nodes: entry i is the column, and the next array the row, that node i was
        // put in.
        Column[] columns = {c0, c1, c0, c1};
        Row[] rows = {r0, r0, r1, r1};

        OrthogonalCompactor.compact(graph, false, null, null);

        // Tracks may shrink but must not exceed the original 100 wide and 80 high.
        assertTrue(c0.width() <= 100 && c1.width() <= 100 && r0.height() <= 80 && r1.height() <= 80);
        for (int i = 0; i < nodes.length; i++) {
            NodeBox box = graph.getNodeBox(nodes[i]);
            Column c = columns[i];
            Row r = rows[i];
            assertTrue(box.x >= c.x() && box.x + box.width <= c.x() + c.width());
            assertTrue(box.y >= r.y() && box.y + box.height <= r.y() + r.height());
            // Centred: this fails if a solved compaction returns before placing.
            assertEquals(c.x() + c.width() / 2, box.getCenterX(), 1e-9);
            assertEquals(r.y() + r.height() / 2, box.getCenterY(), 1e-9);
            // Each node is compared with every earlier one, so each pair is tested once.
            for (int j = 0; j < i; j++) {
                assertFalse(Bounds.intersects(box, graph.getNodeBox(nodes[j])));
            }
        }
    }

    @Test
    public void movesTheNodesOfOneCellTogether() {
        graph = new Graph();
        grid = new Grid(5);
        graph.addDataProvider(Grid.KEY, grid);
        Column c0 = grid.addColumn(0, 300);
        Column c1 = grid.addColumn(300, 300);
        Row r0 = grid.addRow(0, 100);
        Node a = node(20, 10, 30, 20, c0, r0);
        Node b = node(320, 40, 40, 20, c1, r0);
        // b and c share cell (c1, r0); c starts 60 to the right of b (380 - 320) at the same y of
        // 40.
        Node c = node(380, 40, 40, 30, c1, r0);

        OrthogonalCompactor.compact(graph, false, null, null);

        Node[] nodes = {a, b, c};
        Column[] columns = {c0, c1, c1};
        for (int i = 0; i < nodes.length; i++) {
            NodeBox box = graph.getNodeBox(nodes[i]);
            assertTrue(box.x >= columns[i].x() && box.x + box.width <= columns[i].x() + columns[i].width());
            assertTrue(box.y >= r0.y() && box.y + box.height <= r0.y() + r0.height());
        }
        // the two nodes of the cell keep their offsets
        assertEquals(60, graph.getX(c) - graph.getX(b), 1e-9);
        assertEquals(0, graph.getY(c) - graph.getY(b), 1e-9);
    }

    @Test
    public void leavesTheGraphAloneWhenTracksZeroAndOneOverlap() {
        graph = new Graph();
        grid = new Grid(0);
        graph.addDataProvider(Grid.KEY, grid);
        // The columns span -200 to -100 and -100 to 0.
        Column c0 = grid.addColumn(-200, 100);
        Column c1 = grid.addColumn(-100, 100);
        Row r0 = grid.addRow(0, 100);
        // The spans overlap by 0.6. Rounding the negative spans towards zero hides the overlap from
        // the flow network, so only the overlap check of the tracks can reject it.
        Node a = node(-150, 10, 39.8, 20, c0, r0);
        // a ends at -150 + 39.8 = -110.2, past b's start at -110.8, which is the 0.6 overlap.
        Node b = node(-110.8, 10, 30, 20, c1, r0);

        OrthogonalCompactor.compact(graph, false, null, null);

        // Neither the nodes nor the column positions may move.
        assertEquals(-150, graph.getX(a), 0);
        assertEquals(-110.8, graph.getX(b), 0);
        assertEquals(10, graph.getY(a), 0);
        assertEquals(-200, c0.x(), 0);
        assertEquals(-100, c1.x(), 0);
    }
}
