package app.layout.edges;

import app.layout.Graph;

import java.util.Comparator;

/**
 * Compares nodes by their horizontal center. A node contained in the
 * expanded group is compared by the folder center instead, unless both
 * nodes are in the same state.
 */
class NodeComparator implements Comparator
{
    private final FolderNodeSorter owner;

    /**
     * Whether the given node is part of a group drawn expanded.
     */
	private final app.graph.NodeMap nodesInExpandedGroup;
    private final Graph graph;
    private final double folderCenterX;


    /**
     * Creates a new instance for the given data.
     * @param nodesInExpandedGroup whether the given node is part of a group drawn expanded.
     * @param graph the graph holding the node positions.
     * @param folderCenterX the center coordinate of the folder.
     */
    NodeComparator(FolderNodeSorter owner, app.graph.NodeMap nodesInExpandedGroup, Graph graph, double folderCenterX)
    {
      this.owner = owner;
      this.nodesInExpandedGroup = nodesInExpandedGroup;
      this.graph = graph;
      this.folderCenterX = folderCenterX;
    }


    /**
     * Compares the horizontal positions of the two given nodes.
     */
    public int compare(Object o1, Object o2)
    {
        // Each node's flag is read once, so an element of the expanded group is only ever measured
        // against the folder center.
        final boolean expanded1 = nodesInExpandedGroup.getBool(o1);
        // Two nodes in the expanded group compare by their own centers; a node outside it compares
        // against folderCenterX. For example, with folderCenterX 50, an expanded node at x 10
        // still sorts after an outside node at x 30.
        if(expanded1 == nodesInExpandedGroup.getBool(o2))
        {
            // both nodes are inside or both are outside the expanded group - compare their centers
            return app.util.Sorting.compare(graph.getCenterX((app.graph.Node) o1),
                    graph.getCenterX((app.graph.Node) o2));
        }
        else
        {
            if(expanded1)
            {
                // n1 belongs to the expanded group, so it is represented by the folder center
                return app.util.Sorting.compare(folderCenterX, graph.getCenterX((app.graph.Node) o2));
            }
            else
            {
                // n2 belongs to the expanded group, so it is represented by the folder center
                return app.util.Sorting.compare(graph.getCenterX((app.graph.Node) o1), folderCenterX);
            }
        }
    }
}
