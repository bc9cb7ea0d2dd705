package app.layout.organic;

import app.graph.Node;
import app.layout.Graph;

import java.util.List;

/** Gives the points (app.geom.Point) that outline a node's shape. */
public interface ShapePointProvider {
    /**
     * Raw List; callers cast each element to app.geom.Point.
     */
    List getShapePoints(Graph graph, Node node);
}
