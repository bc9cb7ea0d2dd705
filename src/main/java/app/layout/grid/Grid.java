package app.layout.grid;

import java.util.HashMap;
import app.graph.BoolDataProvider;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.compact.Cell;
import app.util.Mapper;

/**
 * The partition grid of a graph: ordered columns and rows, and the cell of each node. The graph
 * carries the grid as its data provider under KEY, which maps each node to its cell.
 */
public class Grid extends Mapper {
    /**
     * of() looks the grid up under this key among the graph's data providers.
     */
    public static final Object KEY = "Grid.KEY";

    /** Node data provider key of the {@link GridCell} of each node. */
    public static final Object GRID_CELL_DPKEY = "Grid.GRID_CELL_DPKEY";

    /**
     * The least space kept between a node and the borders of its cell.
     */
    public final double inset;

    private final EntryList columns = new EntryList();

    private final EntryList rows = new EntryList();

    /**
     * Node to cell; setCell for a node that already has a cell replaces it.
     */
    private final HashMap cells = new HashMap();

    public Grid(double inset) {
        this.inset = inset;
    }

    /**
     * Returns the grid the graph carries under KEY, or null if it has none.
     */
    public static Grid of(app.graph.Graph graph) {
        BoolDataProvider dp = graph.getDataProvider(KEY);

        // A provider under KEY that is not a Grid gives null, the same as no provider.
        return dp instanceof Grid ? (Grid)dp : null;
    }

    /**
     * The columns from left to right.
     */
    public EntryList columns() { return columns; }

    /**
     * The rows from top to bottom.
     */
    public EntryList rows() { return rows; }

    public Column addColumn(double position, double size) {
        // One Track class serves as both column and row, each with a border position and a size.
        Track column = new Track(position, size);
        // Columns keep insertion order, so callers add them from left to right.
        columns.add(column);

        return column;
    }

    public Row addRow(double position, double size) {
        // Rows keep insertion order, so callers add them from top to bottom.
        Track row = new Track(position, size);
        rows.add(row);

        return row;
    }

    /**
     * Puts the node into the cell where the column and the row cross.
     */
    public void setCell(Node node, Column column, Row row) {
        // Replaces any earlier cell of the node.
        cells.put(node, new Cell(column, row));
    }

    /**
     * Returns the cell of the node, or null if it has none.
     */
    public Object get(Object node) {
        // Null for a node that setCell never placed.
        return cells.get(node);
    }

    //a column or a row: a border position and a size
    private static class Track implements Column, Row {
        /**
         * The left border when used as a column, the upper border when used as a row.
         */
        private double position;

        private double size;

        Track(double position, double size) {
            this.position = position;
            this.size = size;
        }

        public double getPosition() { return position; }

        public void setPosition(double position) { this.position = position; }

        public double getSize() { return size; }

        public void setSize(double size) { this.size = size; }

        /**
         * x and y both return position, and width and height both return size; which axis is meant
         * depends on the role the track plays.
         */
        public double x() { return position; }

        public double width() { return size; }

        public double y() { return position; }

        public double height() { return size; }
    }

    /** The name the layer compactor uses for {@link #of}. */
    public static Grid getGrid(app.graph.Graph graph) {
        return of(graph);
    }

    /** The rows, the stripes that layers are kept in. */
    public EntryList getStripes() {
        // The same list that rows() returns, so a change to one shows in the other.
        return rows;
    }
}
