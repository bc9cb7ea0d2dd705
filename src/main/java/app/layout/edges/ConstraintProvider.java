package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;

/**
 * The per-node and per-edge layering data that a layouter hands on; opaque to the layerers.
 */
public interface ConstraintProvider {
  /** The layout data of a node. */
  Segment getSegment(Node node);

  Segment segmentOf(Node node);

  Segment get(Node node);

  /** The layout data of a node with its label and lane data. */
  NodeData getNodeData(Node node);

  /** The layer constraint of a node. */
  ClassifiedNode getConstraint(Node node);

  /** The layout data of an edge. */
  EdgeData getEdgeData(Edge edge);

  EdgeInfo getEdgeInfo(Edge edge);

  /** The port constraints and candidates of an edge. */
  StyleInfo getConstraint(Edge edge);

  StyleInfo getStyle(Edge edge);

  /** The port sides of an edge. */
  PortInfo portOf(Edge edge);
}
