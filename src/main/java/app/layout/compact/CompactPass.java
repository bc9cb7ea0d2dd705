package app.layout.compact;

import app.layout.Graph;

/**
 * Base of a compaction pass: the placements it works with and the graph it changes.
 */
public abstract class CompactPass
{
    protected final PassContext context;
    
    protected final Graph provider;
    
    
    /**
     * Subclasses share the context and the graph, both fixed for the pass's lifetime.
     */
    protected CompactPass(PassContext context, Graph provider)
    {
        this.context = context;
        this.provider = provider;
    }
}
