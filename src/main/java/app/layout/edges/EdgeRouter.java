/*
 * Declares the node, edge, segment and edge-info operations that layer-based edge routing works
 * through. EdgeRouteBuilder splits a long edge with two of them: addNodeAtSide places one node per
 * inner layer, and mergeEdges connects consecutive nodes into pieces of the original edge.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.ByteFlag;
import java.awt.geom.Rectangle2D;

public interface EdgeRouter {
    ChainElement getLaneBox(boolean vertical, int index);
    ChainElement getRowBox(boolean vertical, int index);
    void setLaneBox(ChainElement box, boolean vertical);

    ChainElement findBox(boolean vertical, int index);
    void setBox(ChainElement box, boolean vertical);

    EdgeList getEdgeRoute(Edge sourceEdge);
    void storeEdge(Edge edge);
    void attachNode(Node node);
    void detachNode(Node node);
    Node createNode(Edge edge, boolean isDummy);
    Node createNodeAt(Edge edge, boolean isDummy, LayoutParams layoutParams);
    Edge getOppositeEdge(Node node);
    Node insertNode(ChainElement box, Node node, Edge edge);
    Node insertNodeAt(ChainElement box, Node node, Edge edge, LayoutParams layoutParams);
    void releaseNode(Node node);

    Node wrapNode(ChainElement box, Object wrapper);
    Node addNodeOnEdge(ChainElement box, Edge edge);
    /**
     * EdgeRouteBuilder calls this once per inner layer with that layer's chain element, the edge
     * being split and the params chosen for the whole edge, and links the returned node to the
     * previous one.
     */
    Node addNodeAtSide(ChainElement box, Edge edge, LayoutParams layoutParams);
    Node routeNodeInArea(ChainElement box, Rectangle2D.Double rect, Edge[] edgeArray);
    void removeNode(Node node);
    /**
     * EdgeRouteBuilder passes the nodes in route order and the original edge, with isDummy true
     * only for the piece starting at the original source and the last flag true only for the piece
     * ending at the original target; the returned edge goes into the partial route list.
     */
    Edge mergeEdges(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool);
    Edge splitEdge(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool);
    Edge reverseEdge(Node leftNode, Node rightNode, Edge edge);
    Edge connectEdge(Node leftNode, Node rightNode, Edge edge);
    Edge replaceEdge(ChainElement box, Edge edge, Node node);
    Edge getReversedEdge(Edge edge);
    Node getNodeFor(ChainElement box, Edge edge);
    Edge getEdgeOf(Node node);
    Segment getNodeInfo(Node node);
    Segment computeInfo(Node leftNode, Node rightNode, Edge edge);
    Segment getInfo(Node node, Edge edge);
    Segment getInfoAt(Node node, Edge edge, LayoutParams layoutParams);
    Segment findInfo(Node node, Object key, boolean isDummy);
    Node setNodeType(Node node, ChainElement box, byte boxType);
    Node createDummyNode();
    EdgeInfo getEdgeStyle(Edge edge);
    EdgeInfo getEdgeLabel(Edge edge);
    EdgeInfo getEdgeData(Edge edge);
    void clearEdge(Edge edge);
    EdgeInfo computeStyle(Edge edge, boolean isDummy, ByteFlag byteFlag);
    EdgeInfo computeLabelStyle(Edge edge, Object key1, Object key2);
    Edge joinEdges(Node leftNode, Node rightNode);
    Node placeNode(Node node, Object key, ChainElement box, Edge edge);
    Node placeNodeAt(Node node, Object key, ChainElement box, Edge edge);
    Node getNodeAt(ChainElement box, Edge edge, LayoutParams layoutParams);
    Segment getInfoAtBend(Node node, Edge edge, LayoutParams layoutParams);
    Edge splitEdgeAt(Node leftNode, Node rightNode, Edge edge, boolean isDummy, boolean bool);
    EdgeInfo mergeStyle(Edge edge, EdgeInfo edgeInfo, boolean bool);

    /** Creates a bundle node in the given layer for the bundle with the given key. */
    Node createBundleNode(Layer layer, Object key);

    /** Creates an edge that connects two bundle nodes for the given original edge. */
    Edge createConnector(Node from, Node to, Edge original);

    /** Creates a piece of the given original edge between two nodes. */
    Edge createSegment(Node from, Node to, Edge original, boolean atSource, boolean atTarget);

    /** Gives the source (atSource) or target end of edge a port on the given side. */
    void assignPort(Edge edge, boolean atSource, byte side);
}
