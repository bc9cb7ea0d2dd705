package app.layout.tree;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import org.junit.Test;

public class TreeLayerStageTest {

    private static Node node(Graph g, double w, double h) {
        Node n = g.createNode();
        g.setSize(n, w, h);
        return n;
    }

    @Test
    public void eachChildShapeJoinsTheRootAndItsConnectorFollowsTheSide() {
        Graph g = new Graph();
        Node root = node(g, 40, 20);
        final Node west = node(g, 30, 10);
        Node east = node(g, 20, 30);
        Node plain = node(g, 10, 10);
        Node grand = node(g, 10, 10);
        Edge toWest = g.createEdge(root, west);
        Edge toEast = g.createEdge(root, east);
        Edge toPlain = g.createEdge(root, plain);
        g.createEdge(west, grand);
        g.setCenter(root, 50, 50);
        g.setCenter(west, 10, 100);
        g.setCenter(east, 60, 110);
        g.setCenter(plain, 100, 95);
        g.setCenter(grand, -20, 130);
        final Node eastNode = east;

        TreeLayouter layouter = new TreeLayouter();
        layouter.setPlacer(new TreeLayerStage() {
            // West gets side 1 and east gets side 2. All other nodes keep the default side.
            protected byte getDefaultSide(Node n) {
                return n == west ? (byte) 1 : (n == eastNode ? (byte) 2 : super.getDefaultSide(n));
            }
        });
        layouter.doLayout(g);

        // the child shapes are joined as they are: with the root keeping its centre, every node
        // keeps the place the caller gave it relative to its parent
        assertEquals(new Point(50, 50), g.getCenter(root));
        assertEquals(new Point(10, 100), g.getCenter(west));
        assertEquals(new Point(60, 110), g.getCenter(east));
        assertEquals(new Point(100, 95), g.getCenter(plain));
        assertEquals(new Point(-20, 130), g.getCenter(grand));
        // side 1 (west) ends the connector at the west side of the child's subtree, side 2 at the
        // east side, both at the child's bottom
        assertEquals(1, g.getBends(toWest).size());
        // grand's centre -20 and width 10 put the west side of west's subtree at -25. west's
        // centre y 100 and height 10 put its bottom at 105.
        assertEquals(new Point(-25, 105), g.getBends(toWest).getPoint(0));
        assertEquals(1, g.getBends(toEast).size());
        // east has no children, so its subtree's east side is its own: 60 + 20 / 2 = 70. Its
        // bottom is 110 + 30 / 2 = 125.
        assertEquals(new Point(70, 125), g.getBends(toEast).getPoint(0));
        // the default side (-2) sets no connector; the routing step gives the edge a bus halfway
        // between the root's bottom and the child's top
        assertEquals(2, g.getBends(toPlain).size());
        // The root's bottom is 50 + 10 = 60 and plain's top is 95 - 5 = 90, so the bus runs at y
        // 75, turning at the root's x 50 and plain's x 100.
        assertEquals(new Point(50, 75), g.getBends(toPlain).getPoint(0));
        assertEquals(new Point(100, 75), g.getBends(toPlain).getPoint(1));
    }

    @Test
    public void givenUnderThePlacerKeyItsChildrenMoveWithTheirParent() {
        Graph g = new Graph();
        Node root = node(g, 40, 20);
        Node a = node(g, 20, 20);
        Node a1 = node(g, 10, 10);
        g.createEdge(root, a);
        g.createEdge(a, a1);
        g.setCenter(a, 0, 0);
        g.setCenter(a1, -40, 50);
        NodeMap placers = g.createNodeMap();
        // Only a gets a TreeLayerStage. The root falls back to the layouter's own placer.
        placers.set(a, new TreeLayerStage());
        g.addDataProvider(PartitionContext.PLACER_KEY, placers);
        new TreeLayouter().doLayout(g);

        // the root's LeftRightPlacer centres a below the root; a1 keeps its place relative to a
        assertEquals(g.getCenterX(root), g.getCenterX(a), 1e-9);
        // The offset (-40, 50) is exactly the one set between a1 and a before the layout.
        assertEquals(new Point(g.getCenterX(a) - 40, g.getCenterY(a) + 50), g.getCenter(a1));
    }
}
