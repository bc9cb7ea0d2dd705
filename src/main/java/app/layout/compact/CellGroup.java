package app.layout.compact;

import app.geom.Bounds;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;
import app.layout.grid.Grid;

/**
 * The nodes of one grid cell: their common extent, and the entry node that stands for them when
 * the cell is placed.
 */
class CellGroup
{
    private final Cell cell;
    
    private final Graph graph;
    
    private final NodeList nodes = new NodeList();
    
    
    /**
     * The graph is kept so that the extent is read from the current node boxes.
     */
    CellGroup(Cell cell, Graph graph)
    {
        this.cell = cell;
        this.graph = graph;
    }
    
    
    void add(Node node)
    {
        nodes.add(node);
    }
    
    
    Cell cell(){ return cell; }
    
    
    /**
     * The index of the cell's column in the grid.
     */
    int column()
    {
        return Grid.of(graph).columns().indexOf(cell.column());
    }
    
    
    /**
     * The index of the cell's row in the grid.
     */
    int row()
    {
        return Grid.of(graph).rows().indexOf(cell.row());
    }
    
    
    /**
     * The extent is recomputed from the node boxes on every call, so it follows node moves.
     */
    double width(){ return extent().width(); }
    
    
    double height(){ return extent().height(); }
    
    
    /**
     * How far the centre of the group lies right of the centre of the entry node.
     */
    double offsetX()
    {
        Bounds extent = extent();
        
        // An extent at x 0 with width 100 has centre 50; with the entry node centred at 20, the
        // offset is 30.
        return extent.x() + extent.width() / 2.0 - graph.getCenterX(nodes.first());
    }
    
    
    /**
     * How far the centre of the group lies below the centre of the entry node.
     */
    double offsetY()
    {
        Bounds extent = extent();
        
        return extent.y() + extent.height() / 2.0 - graph.getCenterY(nodes.first());
    }
    
    
    /**
     * A cursor on the entry node, the first node added.
     */
    Cursor entry()
    {
        // The cursor runs over all nodes, starting with the entry node.
        return nodes.cursor();
    }
    
    
    //the box around all nodes of the group
    private Bounds extent()
    {
        // At least one node is needed; with none, the start values remain and the width comes out
        // negative.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        for(Cursor c = nodes.cursor(); c.ok(); c.next())
        {
            Bounds box = graph.getNodeBox(c.node());
            
            minX = Math.min(minX, box.x());
            minY = Math.min(minY, box.y());
            maxX = Math.max(maxX, box.x() + box.width());
            maxY = Math.max(maxY, box.y() + box.height());
        }
        
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }
}
