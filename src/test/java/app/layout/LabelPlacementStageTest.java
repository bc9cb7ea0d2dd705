/*
 * Checks that LabelPlacementStage, with edge placement and node labels turned on, keeps a slider
 * edge label at the same ratio along its edge and a node label at the same offset from its node's
 * corner after the core shifts both nodes by (100, 50). The assertions check both the new boxes
 * and that the stored ratio and offset are unchanged.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import org.junit.Test;

public class LabelPlacementStageTest {

    /**
     * A uniform shift keeps the edge's length and direction, so only translation has to be carried
     * over to the labels.
     */
    @Test
    public void labelsKeepTheirPlaceRelativeToNodeAndEdgeWhenTheCoreMovesTheNodes() {
        Graph g = new Graph();
        final Node s = g.createNode();
        final Node t = g.createNode();
        g.setLocation(s, 0, 0);
        g.setLocation(t, 200, 0);
        Edge e = g.createEdge(s, t);

        SliderModel slider = new SliderModel();
        EdgeLabelLayout edgeLabel = new EdgeLabelLayout(new LabelBox(0, 0, 20, 10, 0, -1));
        edgeLabel.setModel(slider);
        edgeLabel.setRouteData(new SliderParameter(0.25));
        edgeLabel.setLocation(slider.createRoute(edgeLabel.getBox(), g.getBends(e), g.getNodeBox(s),
            g.getNodeBox(t), edgeLabel.getUserData()));
        EdgeMap edgeLabels = g.createEdgeMap();
        edgeLabels.set(e, new EdgeLabelLayout[] {edgeLabel});
        g.put(LabelKeys.EDGE_LABEL_LAYOUT_KEY, edgeLabels);

        LabelSource nodeLabel = new LabelSource();
        nodeLabel.setPlacer(new NodeOffsetModel());
        nodeLabel.setLocation(new LabelBox(40, 10, 20, 10, 0, -1));
        // The model derives the offset from the box and s's box. With s at (0, 0) it is (40, 10),
        // the value asserted at the end.
        nodeLabel.setData(nodeLabel.getModel().createData(nodeLabel.getBox(), g.getNodeBox(s)));
        NodeMap nodeLabels = g.createNodeMap();
        nodeLabels.set(s, new LabelSource[] {nodeLabel});
        g.put(LabelKeys.NODE_LABEL_LAYOUT_KEY, nodeLabels);

        LabelPlacementStage stage = new LabelPlacementStage();
        stage.setPlaceOnEdges(true);
        stage.setNodeLabelsEnabled(true);
        stage.setCore(new LayoutContext() {
            public void doLayout(Graph graph) {
                // Both nodes move by the same vector, so the edge stays horizontal and 200 long.
                graph.moveBy(s, 100, 50);
                graph.moveBy(t, 100, 50);
            }

            public boolean canLayout(Graph graph) {
                return true;
            }
        });
        stage.doLayout(g);

        // the edge runs from (115, 65) to (315, 65); a quarter along is (165, 65)
        assertSame(edgeLabel, g.labelsOf(e)[0]);
        // Worked: (115, 65) + 0.25 * (200, 0) = (165, 65).
        assertEquals(new Point(165, 65), edgeLabel.getBox().getCenter());
        assertEquals(0.25, ((SliderParameter) edgeLabel.getParameter()).getRatio(), 1e-9);
        // 40 right of and 10 below the node's upper-left corner, now at (100, 50)
        assertEquals(new Point(140, 60), nodeLabel.getBox().position());
        // The stored offset is unchanged, which is why the box moved with the node instead of
        // staying put.
        assertEquals(new Point(40, 10), nodeLabel.getUserData());
    }
}
