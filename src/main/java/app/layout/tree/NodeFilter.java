package app.layout.tree;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;

import java.util.Set;

/**
 * Picks the nodes whose bounds an EdgeLabelPlacer takes from the filter, and the chain of
 * in-edges that leads from them to the placed node.
 */
interface NodeFilter {
  /**
   * Only accepted nodes have their bounds taken from getBounds.
   */
  boolean accepts(Node node);

  Bounds getBounds(Graph graph, Node node, Node placed, NodePlacement placement, boolean nodeLabels,
      boolean edgeLabels, Set nodes, NodeMap placements);

  /**
   * This is the next in-edge of the chain at node, on the way to the placed node.
   */
  Edge getInEdge(Node node);

  Point getOffset(Node node);
}
