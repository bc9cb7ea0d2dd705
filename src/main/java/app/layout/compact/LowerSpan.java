package app.layout.compact;

import app.graph.BoolDataProvider;
import app.graph.Node;

/**
 * The horizontal extent of a node and the index of its column.
 */
class LowerSpan extends NodeExtent
{
    LowerSpan(CompactionContext context, BoolDataProvider spanners)
    {
        super(context, spanners);
    }
    
    
    int track(Node node)
    {
        // Looks up the node's cell in the compaction state, then finds that cell's column among
        // the grid's columns.
        return grid().columns().indexOf(context.state().cellOf(node).column());
    }
    
    
    double min(Node node)
    {
        return boundsOf(node).x();
    }
    
    
    double max(Node node)
    {
        // Right edge is x plus width; a box at x 10 and 30 wide ends at 40.
        return boundsOf(node).x() + boundsOf(node).width();
    }
}
