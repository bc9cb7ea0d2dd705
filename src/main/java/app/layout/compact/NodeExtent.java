package app.layout.compact;

import app.geom.Anchor;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.Graph;
import app.layout.grid.Grid;

/**
 * The extent of a node along one axis of the grid, and the index of the track that holds it. A
 * spanners provider may give a node an Anchor size, which then replaces the node's box around its
 * centre.
 */
abstract class NodeExtent
{
    protected final CompactionContext context;
    
    private final BoolDataProvider spanners;
    
    
    NodeExtent(CompactionContext context, BoolDataProvider spanners)
    {
        this.context = context;
        this.spanners = spanners;
    }
    
    
    abstract int track(Node node);
    
    
    abstract double min(Node node);
    
    
    abstract double max(Node node);
    
    
    protected Grid grid()
    {
        // Looks the grid up from the context's graph on every call.
        return Grid.of(context.graph());
    }
    
    
    protected Bounds boundsOf(Node node)
    {
        Graph graph = context.graph();
        // Without a spanners provider every node keeps its own box; a provider value that is not
        // an Anchor fails the cast.
        Anchor anchor = (Anchor)(spanners == null ? null : spanners.get(node));
        
        if(anchor == null) return graph.getNodeBox(node);
        
        Point center = graph.getCenter(node);
        
        // Keeps the node's centre and applies the anchor size: centre (50, 20) with anchor 30 by
        // 10 gives x 35 and y 15.
        return new Bounds(center.x() - anchor.width() / 2.0, center.y() - anchor.height() / 2.0,
            anchor.width(), anchor.height());
    }
}
