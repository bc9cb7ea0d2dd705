/*
 * Assigns each node a layer by breadth-first search, then reverses every edge that runs from a
 * higher layer to a lower one. Search sources are the nodes flagged under CORE_NODES. When none
 * are flagged, each connected component contributes its nodes without incoming edges. The reversed
 * edges go into the caller's list, and computeLayers returns the number of layers; assignLayers
 * and layout both end up in computeLayers.
 */
package app.layout2;

import app.algo.Bfs;
import app.algo.GraphConnectivity;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.hierarchic.support.ConstrainedLayerer;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.NodeOrderer;
import app.layout.edges.NodeSequence;

public class BfsLayerer implements Layered, ConstrainedLayerer {

    /**
     * Data provider key; a node whose boolean under this key is true becomes a search source.
     */
    public static final Object CORE_NODES = "y.layout.hierarchic.BFSLayerer.CORE_NODES";

    public int computeLayers(Graph g, NodeMap layerIDs, EdgeList edgesToReverse) {
        if (g.isEmpty()) {
            return 0;
        }

        BoolDataProvider coreNode = g.getDataProvider(CORE_NODES);

        NodeList sourceNodes = new NodeList();

        if (coreNode != null) {
            Cursor cur = g.nodes();
            while (cur.ok()) {
                if (coreNode.getBool(cur.node())) {
                    sourceNodes.add(cur.node());
                }
                cur.next();
            }
        }
        // Also true when no provider is registered at all, so both cases fall back to component
        // sources.
        boolean noCore = sourceNodes.isEmpty();

        NodeList[] layers;
        if (noCore) {
            // start from the nodes without incoming edges of each component
            layers = GraphConnectivity.connectedComponents(g);

            int i = 0;

            while (i < layers.length) {
                NodeList nodelist = layers[i];
                boolean noIncomingEdge = false;
                Cursor cur = nodelist.nodes();

                while (cur.ok()) {
                    if (cur.node().inDegree() == 0) {
                        sourceNodes.add(cur.node());
                        noIncomingEdge = true;
                    }
                    cur.next();
                }
                // A component with no node of in-degree zero, such as a directed cycle, still gets
                // its first node as a source.
                if (!noIncomingEdge) {
                    sourceNodes.add(nodelist.firstNode());
                }
                ++i;
            }
        }
        layers = Bfs.getLayers(g, sourceNodes, layerIDs);
        edgesToReverse.clear();

        EdgeCursor ledges = g.edges();

        int marker;

        while (ledges.ok()) {
            Edge e = ledges.edge();
            marker = layerIDs.getInt(e.source());
            // Only strictly backward edges are reversed. With source layer 3 and target layer 1
            // the edge is reversed, while an edge inside one layer keeps its direction.
            if (marker > layerIDs.getInt(e.target())) {
                edgesToReverse.append(e);
                g.reverseEdge(e);
            }
            ledges.next();
        }
        marker = layers.length;
        return marker;
    }

    /** The {@link Layered} name of {@link #computeLayers}. */
    public int assignLayers(Graph g, NodeMap layers, EdgeList reversed) {
        return computeLayers(g, layers, reversed);
    }

    public void layout(Graph gd, NodeSequence nodeSequence, ConstraintProvider cp) {
        new NodeOrderer(this).layout(gd, nodeSequence, cp);
    }

}
