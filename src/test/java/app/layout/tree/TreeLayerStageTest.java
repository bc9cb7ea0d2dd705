package app.layout.tree;

import static org.junit.Assert.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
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
        Edge toWest = g.createEdge(root, west);
        Edge toEast = g.createEdge(root, east);
        Edge toPlain = g.createEdge(root, plain);
        g.setCenter(root, 50, 50);
        final Node eastNode = east;

        TreeLayouter layouter = new TreeLayouter();
        layouter.setPlacer(new TreeLayerStage() {
            protected byte getDefaultSide(Node n) {
                return n == west ? (byte) 1 : (n == eastNode ? (byte) 2 : super.getDefaultSide(n));
            }
        });
        layouter.doLayout(g);

        // the child shapes are added as they are: the middle of every child's bottom side stays at
        // the middle of the root's bottom side (50, 60)
        assertEquals(new Point(50, 55), g.getCenter(west));
        assertEquals(new Point(50, 45), g.getCenter(east));
        assertEquals(new Point(50, 55), g.getCenter(plain));
        // side 1 (west) ends the connector at the west side of the child, side 2 at the east side
        assertEquals(1, g.getBends(toWest).size());
        assertEquals(new Point(35, 60), g.getBends(toWest).getPoint(0));
        assertEquals(1, g.getBends(toEast).size());
        assertEquals(new Point(60, 60), g.getBends(toEast).getPoint(0));
        // the default side (-2) sets no connector; the routing step gives the edge a bus
        assertEquals(2, g.getBends(toPlain).size());
        assertEquals(new Point(50, 55), g.getBends(toPlain).getPoint(0));
    }
}
