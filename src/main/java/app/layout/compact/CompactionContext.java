package app.layout.compact;

import app.layout.Graph;
import app.layout.grouping.LayoutSnapshot;

/**
 * What one compaction works on: the graph, its grouping snapshot and the compaction state.
 */
class CompactionContext
{
    private final Graph graph;
    
    private final LayoutSnapshot snapshot;
    
    private final CompactionState state;
    
    
    /**
     * Only the references are stored, so the state seen here is the one the compaction changes.
     */
    CompactionContext(Graph graph, LayoutSnapshot snapshot, CompactionState state)
    {
        this.graph = graph;
        this.snapshot = snapshot;
        this.state = state;
    }
    
    
    Graph graph(){ return graph; }
    
    
    LayoutSnapshot snapshot(){ return snapshot; }
    
    
    CompactionState state(){ return state; }
}
