package app.layout.grouping;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;

import java.awt.geom.Rectangle2D;

/** Computes the box of a group node from its children. */
public interface BoundsCalculator {
    /**
     * children may be empty; the default calculator then returns the group's own box.
     */
    Rectangle2D calculateBounds(Graph graph, Node groupNode, NodeList children);
}
