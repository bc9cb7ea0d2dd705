package app.layout.edges;

import app.layout.Graph;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the parent-children relation of a graph's nodes and the layers
 * assigned to them.
 */
final class GroupMapper
{
    /**
     * Provides the layer already assigned to a node.
     */
    private final app.graph.BoolDataProvider nodeAssignments;
    /**
     * The layers assigned by this mapper.
     */
    private final app.graph.NodeMap placements;
    /**
     * Flags the nodes that may have children.
     */
    private final app.graph.BoolDataProvider flagged;
    private final app.graph.NodeList leaves;
    private final app.graph.NodeMap childrenMap;


    /**
     * Creates a new instance for the given objects.
     * @param groupObjects provides the layer already assigned to a node.
     * @param groupNodes flags the nodes that may have children.
     */
    private GroupMapper(Graph graph,
        app.graph.BoolDataProvider groupObjects,
        app.graph.BoolDataProvider groupNodes)
    {
        // The constructor is private and no factory is shown, so instances come only from inside
        // this class.
        this.nodeAssignments = groupObjects;
        placements = app.util.NodeMapFactory.createNodeMap();
        flagged =  groupNodes;
        leaves = new app.graph.NodeList();
        // This map comes from the graph and has to be handed back through applyTo once the mapper
        // is no longer used.
        childrenMap = graph.createNodeMap();
    }


    /**
     * Returns the layer already assigned to the given node.
     */
    Layer getAssignment(app.graph.Node groupOrObject)
    {
        return (Layer) nodeAssignments.get(groupOrObject);
    }


    /**
     * Stores the given layer for the given node.
     */
    void setAssignment(app.graph.Node objectInGroup, Layer layer)
    {
        placements.set(objectInGroup, layer);
    }
	

    /**
     * Returns the flagged nodes that have no parent.
     */
    app.graph.Cursor getLeaves()
    {
        return leaves.nodes();
    }


    /**
     * Returns a cursor on the cached children of the given node.
     */
    app.graph.Cursor getChildren(app.graph.Node node)
    {
        // A null list throws here; groupChildren gives every flagged node a list, so this is only
        // called on flagged nodes after that has run.
        return((app.graph.NodeList) childrenMap.get(node)).nodes();
    }


    /**
     * Returns whether the given node is flagged.
     */
    boolean isFlagged(app.graph.Node nodeObject)
    {
        return flagged.getBool(nodeObject);
    }


    /**
     * Collects the parent->children mapping, and the flagged nodes
     * without a parent, in the given graph.
     * @param graph the graph to investigate.
     */
    void groupChildren(
        Graph graph,
        app.graph.BoolDataProvider parents,
        app.graph.BoolDataProvider children)
    {
        // collect mapping from node keys to model objects
        Map keysToNodeObjects = new HashMap();
        app.graph.Cursor nodeObjects = graph.nodes();
        while(nodeObjects.ok())
        {
            // Nodes that share a key overwrite one another, so only the last of them is kept as
            // the parent for that key.
            keysToNodeObjects.put(
                parents.get(nodeObjects.node()),
                nodeObjects.node());
            nodeObjects.next();
        }

        // add mapping from parent to children for every child
        nodeObjects = graph.nodes();
        while(nodeObjects.ok() )
        {
            app.graph.Node parent = (app.graph.Node) keysToNodeObjects.get(
                children.get(nodeObjects.node()));
            if(parent != null)
            {
                app.graph.NodeList childList = (app.graph.NodeList) childrenMap.get(parent);
                if(childList == null)
                {
                    childList = new app.graph.NodeList();
                    childrenMap.set(parent, childList);
                }
                childList.add(nodeObjects.node());
            }
            else
            {
                // A flagged node with no parent becomes a root that propagate starts from.
                if(isFlagged(nodeObjects.node()))
                {
                    leaves.add(nodeObjects.node());
                }
            }
            // Unflagged nodes keep their own assignment; flagged nodes get an empty child list so
            // getChildren works on them even when they have no children.
            if(!isFlagged(nodeObjects.node()))
            {
                placements.set(nodeObjects.node(), nodeAssignments.get(nodeObjects.node()));
            }
            else
            {
                if(childrenMap.get(nodeObjects.node()) == null)
                {
                    childrenMap.set(nodeObjects.node(), new app.graph.NodeList());
                }
            }
            nodeObjects.next();
        }
    }


    /**
     * Hands the cached children map back to the given graph.
     */
    void applyTo(Graph target)
    {
        target.releaseNodeMap(childrenMap);
    }
	

    /**
     * Assigns the given layer to the given node and all descendants
     * which aren't assigned to a layer themselves.
     * @param group the node whose descendants' assignments are considered.
     * @param level the layer used where a node has no assignment of its own.
     */
    void propagate(app.graph.Node group, Layer level)
    {
        final app.graph.Cursor children = getChildren(group);
        // A flagged node without children takes the inherited level itself, while a group that has
        // children stores nothing for itself.
        if(children.size() == 0)
        {
            // group has no children, so it takes the level itself
            setAssignment(group, level);
        }
        else
        {
            while(children.ok())
            {
                final app.graph.Node child = children.node();
                Layer nodeFolderLevel = getAssignment(child);

                // compute the level to be assigned: the computed level at this object
                // has priority, and if there is none, the parent's level is used.
                if (nodeFolderLevel == null) {
                    // A child's own assignment wins over the inherited level. For example, a
                    // parent at layer A with children B and null gives them B and A.
                    nodeFolderLevel = level;
                }

                if(isFlagged(child))
                {
                    // Recursion goes as deep as the group nesting, and a cycle in the parent
                    // relation would never end.
                    propagate(child, nodeFolderLevel);
                }
                else
                {
                    setAssignment(child, nodeFolderLevel);
                }
                children.next();
            }
        }
    }
	

    static app.graph.NodeMap getPlacements(GroupMapper mapper)
    {
        return mapper.placements;
    }
}
