package app.layout.compact;

import app.graph.BoolDataProvider;
import app.layout.grouping.LayoutSnapshot;
import app.util.Mapper;

/**
 * Selects the nodes that the given provider marks and that lie inside no group.
 */
class GroupFilter extends Mapper
{
    private final LayoutSnapshot snapshot;
    
    private final BoolDataProvider marked;
    
    
    GroupFilter(LayoutSnapshot snapshot, BoolDataProvider marked)
    {
        this.snapshot = snapshot;
        this.marked = marked;
    }
    
    
    public Object get(Object node)
    {
        // Marked is tested first, so unmarked nodes skip the grouping check.
        return Boolean.valueOf(marked.getBool(node) && !snapshot.isGrouped((app.graph.Node)node));
    }
}
