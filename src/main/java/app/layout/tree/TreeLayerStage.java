/*
 * Builds a tree layout from the root's outgoing edges. Each child is attached through a port
 * layout in mode 0, then the incoming edge's connector is configured from the given side and the
 * node's side flags. Placers come from createPlacer as TreeLayerPlacer instances.
 */
package app.layout.tree;

import app.layout.ByteFlag;
import app.layout.Graph;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

public class TreeLayerStage extends AbstractTreeLayouter {

	public TreeLayerStage() {
		super(LayoutConfig.DEFAULT);
	}

    /* (non-Javadoc)
     * @see AbstractTreeLayouter#getDefaultSide(Node)
     */
    protected byte getDefaultSide(Node node) {
        // -2 matches no case in applyPorts' outer switch, so with this side only nl.update() runs.
        return -2;
    }

    /* (non-Javadoc)
     * @see AbstractTreeLayouter#layoutTree(Node, byte)
     */
    protected NodeLayout layoutTree(Node root, byte side) {
        NodeLayout l = getRootLayout(root);
        // A leaf has no children to attach, so only its incoming connector is configured.
        if(0 == root.outDegree()) {
            applyPorts(root, side, l);
            return l;
        }

        
        // Children are attached in outgoing-edge order. Each child layout is updated before its
        // port layout is applied.
        for(EdgeCursor ec = root.outEdges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node c = e.target();
            NodeLayout cl = getChildLayout(c);
            l.addChild(cl);
            PortLayout pl = getPortLayout(e, cl);
            pl.setMode(0);
            cl.update();
            pl.apply();
        }
        
        applyPorts(root, side, l);
        return l;
    }

    
    /**
     * Configures the connector of a node with an incoming edge depending on
     * the given side and the node's sides, then updates the node layout.
     */
    private void applyPorts(Node node, byte s, NodeLayout nl) {

        Edge ie = node.firstInEdge();
        // A node without an incoming edge, such as the root, returns here without configuring a
        // connector or calling nl.update().
        if(null == ie) {
            return;
        }
        
        
        ByteFlag sides = getSides(node);
        NodeConnector pl = getConnector(node, nl);
        // The side s picks the alignment: 0 north, 1 west, 2 east, 3 south. The node's side flags
        // choose which extra sides are enabled. For example, s=0 with flags 2 enables bottom and
        // top at index 0, then calls alignNorth(1).
        switch(s) {
        case 0:
            switch(sides.value()) {
            case 2:
                pl.enableBottom(0, true);
                pl.enableTop(0, true);
                break;
            case 4:
                pl.enableLeft(0, true);
                break;
            case 8:
                pl.enableTop(0, true);
                break;
            }
            pl.alignNorth(1); break;
        case 1:
            switch(sides.value()) {
            case 1:
                pl.enableRight(1, true);
                break;
            case 2:
                pl.enableBottom(0, true);
                break;
            case 8:
                pl.enableTop(0, true);
                pl.enableRight(1, true);
                break;
            }
            pl.alignWest(1); break;
        case 2:
            switch(sides.value()) {
            case 1:
                pl.enableRight(0, true);
                pl.enableTop(1, true);
                break;
            case 4:
                pl.enableLeft(0, true);
                break;
            case 8:
                pl.enableTop(1, true);
                break;
            }
           pl.alignEast(1); break;
        case 3:
            switch(sides.value()) {
            case 1:
                pl.enableRight(0, true);
                break;
            case 2:
                pl.enableBottom(0, true);
                break;
            case 4:
                pl.enableLeft(0, true);
                pl.enableRight(1, true);
                break;
            }
            pl.alignSouth(1); break;
        // Any other side, such as the default -2, leaves the connector unchanged.
        default:
            break;
        }
        // Recomputes the layout after the connector settings change.
        nl.update();
    }
    
    /**
     * The context and graph arguments are not used; the placer gets only this stage and the node.
     */
    public EdgeLayouter createPlacer(PartitionContext context,
                                     Graph graph, Node node) {
        return new TreeLayerPlacer(this, node);
    }

}
