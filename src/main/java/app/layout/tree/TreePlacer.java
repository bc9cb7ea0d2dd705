package app.layout.tree;

import app.graph.BoolDataProvider;
import app.graph.KeyedMap;
import app.graph.Node;
import app.layout.Graph;

/**
 * Interface for classes that are able to place one or more rooted subtrees.
 */
public interface TreePlacer {
    
    /**
     * Marker values lying outside the real sides 0..3.
     */
    static final byte INVALID      = -2;
    static final byte UNSET        = -1;
    /**
     * Stored side values.
     */
    static final byte CENTER_SIDE  =  0;
    static final byte LEFT_SIDE    =  1;
    static final byte RIGHT_SIDE   =  2;
    static final byte BOTTOM_SIDE  =  3;
    
    /**
     * Assigns a "side" value for each direct child subtree of the specified
     * root node and stores it in the map that is passed as the second argument.
     * 
     * @param root the root node of the subtree.
     * @param side a map that will contain the side for each direct
     * child of the specified root node.
     */
    void assignSides(Node root, KeyedMap side);

    /**
     * Creates a NodePlacement for the specified subtree.
     *
     * @return a new NodePlacement.
     */
    NodePlacement createPlacement(
        BoolDataProvider portCandidateProvider,
        BoolDataProvider portBestProvider,
        Graph graph,
        Node root,
        byte side);

    /**
     * Creates an EdgeLayouter for the subtree rooted at the specified node.
     */
    EdgeLayouter createRouting(
        PartitionContext pc,
        Graph graph,
        Node info);
}
