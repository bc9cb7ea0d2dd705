package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * A {@link ConstraintProvider} over a node map and an edge map of layout data.
 */
class OrderingContext implements ConstraintProvider {
  private final NodeMap nodeData;
  private final EdgeMap edgeData;

  OrderingContext(NodeMap nodeData, EdgeMap edgeData) {
    this.nodeData = nodeData;
    this.edgeData = edgeData;
  }

  public Segment getSegment(Node node) {
    return (Segment) nodeData.get(node);
  }

  public Segment segmentOf(Node node) {
    return getSegment(node);
  }

  public Segment get(Node node) {
    return getSegment(node);
  }

  public NodeData getNodeData(Node node) {
    return (NodeData) nodeData.get(node);
  }

  public ClassifiedNode getConstraint(Node node) {
    return (ClassifiedNode) nodeData.get(node);
  }

  public EdgeData getEdgeData(Edge edge) {
    return (EdgeData) edgeData.get(edge);
  }

  public EdgeInfo getEdgeInfo(Edge edge) {
    return (EdgeInfo) edgeData.get(edge);
  }

  public StyleInfo getConstraint(Edge edge) {
    return (StyleInfo) edgeData.get(edge);
  }

  public StyleInfo getStyle(Edge edge) {
    return getConstraint(edge);
  }

  public PortInfo portOf(Edge edge) {
    return (PortInfo) edgeData.get(edge);
  }
}
