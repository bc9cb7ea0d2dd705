package app.layout.compact;

import java.util.HashMap;

/**
 * The placements that a compaction pass works with, one per node.
 */
public class PassContext
{
    /**
     * Keyed by node; a second put for the same node replaces the earlier placement.
     */
    private final HashMap placements = new HashMap();
    
    
    public void put(Object node, Placement placement)
    {
        placements.put(node, placement);
    }
    
    
    /**
     * Returns the placement of the node, or null if it has none.
     */
    public Placement find(Object node)
    {
        return (Placement)placements.get(node);
    }
}
