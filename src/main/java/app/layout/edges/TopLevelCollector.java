package app.layout.edges;

import java.util.List;

/**
 * Callback object that walks up from a node to its top-level
 * ancestor and collects that ancestor.
 */
class TopLevelCollector implements NodeVisitor
{
    private final GroupHierarchy owner;

    private final List topLevel;

    /**
     * Creates a new instance that registers all nodes to collect in
     * the given list.
     */
    TopLevelCollector(GroupHierarchy owner, List topLevel)
    {
      this.owner = owner;
      this.topLevel = topLevel;
    }


    public void visit(app.graph.Node node, app.graph.Node parent)
    {
        // The recursion climbs one parent at a time, and only the topmost ancestor is added, once
        // per visit.
        if(parent == null)
        {
            topLevel.add(node);
            return;
        }
        visit(parent, owner.getParent(parent));
	}
}
