package app.layout.compact;

import app.graph.BoolDataProvider;
import app.graph.Node;

/**
 * The vertical extent of a node and the index of its row.
 */
class UpperSpan extends NodeExtent
{
    UpperSpan(CompactionContext context, BoolDataProvider spanners)
    {
        super(context, spanners);
    }
    
    
    int track(Node node)
    {
        // Looks up the node's cell in the compaction state, then finds that cell's row among the
        // grid's rows.
        return grid().rows().indexOf(context.state().cellOf(node).row());
    }
    
    
    double min(Node node)
    {
        return boundsOf(node).y();
    }
    
    
    double max(Node node)
    {
        // Bottom edge is y plus height; a box at y 15 and 10 high ends at 25.
        return boundsOf(node).y() + boundsOf(node).height();
    }
}
