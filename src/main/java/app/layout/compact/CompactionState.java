package app.layout.compact;

import java.util.HashMap;
import java.util.Iterator;
import app.geom.Bounds;
import app.graph.Cursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import app.layout.grouping.LayoutSnapshot;

/**
 * The partition grid of a graph while it is compacted: its columns and rows as GridTracks, and the
 * cell and the cell bounds of each node.
 */
class CompactionState
{
    private final Graph graph;
    
    private final Grid grid;
    
    private final GridTrack[] columns;
    
    private final GridTrack[] rows;
    
    
    CompactionState(Graph graph, LayoutSnapshot snapshot)
    {
        this.graph = graph;
        // The grid is read once; the tracks reflect its columns and rows at construction.
        this.grid = Grid.of(graph);
        
        columns = new GridTrack[grid.columns().size()];
        rows = new GridTrack[grid.rows().size()];
        
        //each track would like to hold its widest (or tallest) cell group and the insets
        double[] widths = new double[columns.length];
        double[] heights = new double[rows.length];
        HashMap groups = new HashMap();
        
        // Nodes are grouped by cell; equal cells, meaning same column and row, share one
        // CellGroup.
        for(Cursor nodes = graph.nodeCursor(); nodes.ok(); nodes.next())
        {
            Cell cell = cellOf(nodes.node());
            CellGroup group = (CellGroup)groups.get(cell);
            
            if(group == null)
            {
                group = new CellGroup(cell, graph);
                groups.put(cell, group);
            }
            
            group.add(nodes.node());
        }
        
        for(Iterator it = groups.values().iterator(); it.hasNext();)
        {
            CellGroup group = (CellGroup)it.next();
            
            // A column's preferred width is that of its widest cell group, and likewise for a
            // row's height.
            widths[group.column()] = Math.max(widths[group.column()], group.width());
            heights[group.row()] = Math.max(heights[group.row()], group.height());
        }
        
        // Preferred size is the widest group plus an inset on each side. A widest group of 80 with
        // inset 5 gives 90, with bounds of 5 at both ends.
        for(int i = 0; i < columns.length; i++)
            columns[i] = new ColumnTrack((Column)grid.columns().get(i), widths[i] + 2 * grid.inset, grid.inset);
        
        for(int i = 0; i < rows.length; i++)
            rows[i] = new RowTrack((Row)grid.rows().get(i), heights[i] + 2 * grid.inset, grid.inset);
    }
    
    
    GridTrack[] columns(){ return columns; }
    
    
    GridTrack[] rows(){ return rows; }
    
    
    /**
     * Whether there is nothing to compact: no node, or a grid without columns or rows.
     */
    boolean isTrivial()
    {
        return graph.nodeCount() == 0 || columns.length == 0 || rows.length == 0;
    }
    
    
    /**
     * Whether the columns already are as compaction would leave them: every node lies inside its
     * column, the insets kept, and unless the sizes are fixed, every column has its preferred size.
     */
    boolean columnsDone(boolean fixed)
    {
        return isDone(columns, true, fixed);
    }
    
    
    /**
     * Whether the rows already are as compaction would leave them; see columnsDone.
     */
    boolean rowsDone(boolean fixed)
    {
        return isDone(rows, false, fixed);
    }
    
    
    /**
     * The area the columns and rows cover, or null if the grid has none.
     */
    Bounds bounds()
    {
        // Null when the grid has no columns or no rows.
        if(columns.length == 0 || rows.length == 0) return null;
        
        // The first track gives the left or top edge, and the last track the right or bottom edge.
        double x = columns[0].getPosition();
        double y = rows[0].getPosition();
        GridTrack right = columns[columns.length - 1];
        GridTrack bottom = rows[rows.length - 1];
        
        return new Bounds(x, y, right.getPosition() + right.getSize() - x,
            bottom.getPosition() + bottom.getSize() - y);
    }
    
    
    /**
     * The bounds of the node's cell, or null if the node has no cell.
     */
    Bounds nodeBounds(Node node)
    {
        Cell cell = cellOf(node);
        
        if(cell == null) return null;
        
        return new Bounds(cell.column().x(), cell.row().y(), cell.column().width(), cell.row().height());
    }
    
    
    Cell cellOf(Node node)
    {
        return (Cell)grid.get(node);
    }
    
    
    private boolean isDone(GridTrack[] tracks, boolean horizontal, boolean fixed)
    {
        for(int i = 0; i < tracks.length; i++)
        {
            // With fixed sizes, only containment is checked, not the preferred size.
            if(!fixed && tracks[i].getSize() != tracks[i].getPreferredSize()) return false;
        }
        
        for(Cursor nodes = graph.nodeCursor(); nodes.ok(); nodes.next())
        {
            Cell cell = cellOf(nodes.node());
            NodeBox box = graph.getNodeBox(nodes.node());
            
            // This is the track of the node's own column or row.
            GridTrack track = horizontal ? tracks[grid.columns().indexOf(cell.column())] :
                tracks[grid.rows().indexOf(cell.row())];
            double min = horizontal ? box.x() : box.y();
            double max = min + (horizontal ? box.width() : box.height());
            
            // The node must lie within the track shrunk by its bounds. A column at 100 of size 90
            // with inset 5 accepts x from 105 to 185.
            if(min < track.getPosition() + track.getUpperBound() ||
                max > track.getPosition() + track.getSize() - track.getLowerBound()) return false;
        }
        
        return true;
    }
    
    
    //a column seen as a track
    private static class ColumnTrack implements GridTrack
    {
        private final Column column;
        
        private final double preferredSize;
        
        private final double inset;
        
        
        ColumnTrack(Column column, double preferredSize, double inset)
        {
            this.column = column;
            this.preferredSize = preferredSize;
            this.inset = inset;
        }
        
        
        /**
         * The same inset applies at both ends.
         */
        public double getUpperBound(){ return inset; }
        
        public double getLowerBound(){ return inset; }
        
        /**
         * Position and size go straight to the column, so setting them changes the grid itself.
         */
        public double getPosition(){ return column.getPosition(); }
        
        public void setPosition(double position){ column.setPosition(position); }
        
        public double getSize(){ return column.getSize(); }
        
        public void setSize(double size){ column.setSize(size); }
        
        public double getPreferredSize(){ return preferredSize; }
    }
    
    
    //a row seen as a track
    private static class RowTrack implements GridTrack
    {
        private final Row row;
        
        private final double preferredSize;
        
        private final double inset;
        
        
        RowTrack(Row row, double preferredSize, double inset)
        {
            this.row = row;
            this.preferredSize = preferredSize;
            this.inset = inset;
        }
        
        
        public double getUpperBound(){ return inset; }
        
        public double getLowerBound(){ return inset; }
        
        /**
         * Position and size go straight to the row, as with ColumnTrack.
         */
        public double getPosition(){ return row.getPosition(); }
        
        public void setPosition(double position){ row.setPosition(position); }
        
        public double getSize(){ return row.getSize(); }
        
        public void setSize(double size){ row.setSize(size); }
        
        public double getPreferredSize(){ return preferredSize; }
    }
}
