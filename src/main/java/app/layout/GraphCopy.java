package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.util.Mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout graph that copies another graph and its layout. It keeps the element maps both ways, serves
 * the node and edge labels of the original layout, and answers every data provider key it has none for
 * with the original graph's provider, read through the original elements.
 */
public class GraphCopy extends Graph {
  private final app.graph.Graph original;
  /** Original node or edge to its copy. */
  private final Map elementMap = new HashMap();
  /** Copy node to its original. */
  private final Map nodeMap = new HashMap();
  /** Copy edge to its original. */
  private final Map edgeMap = new HashMap();

  /**
   * Copies the layout graph with its own layout.
   */
  public GraphCopy(Graph graph) {
    // The layout graph is both the graph copied and the source of its layout.
    this(graph, graph);
  }

  /**
   * Copies the graph with the layout that the given layout data holds for it.
   */
  GraphCopy(app.graph.Graph graph, LayoutDataProvider layout) {
    this.original = graph;
    // Labels gather in fresh maps and are registered as providers only after both loops.
    NodeMap nodeLabels = createNodeMap();
    EdgeMap edgeLabels = createEdgeMap();
    Node[] nodes = graph.getNodeArray();
    for (int i = 0; i < nodes.length; i++) {
      Node copy = createNode();
      elementMap.put(nodes[i], copy);
      nodeMap.put(copy, nodes[i]);
      NodeBox box = layout.getNodeLayout(nodes[i]);
      setSize(copy, box.width, box.height);
      setLocation(copy, box.x, box.y);
      nodeLabels.set(copy, layout.getNodeLabelLayouts(nodes[i]));
    }
    // Nodes are copied before edges: getCopy on an edge's ends reads elementMap and would return
    // null otherwise.
    Edge[] edges = graph.getEdgeArray();
    for (int i = 0; i < edges.length; i++) {
      Edge copy = createEdge(getCopy(edges[i].source()), getCopy(edges[i].target()));
      elementMap.put(edges[i], copy);
      edgeMap.put(copy, edges[i]);
      PointSequence from = layout.getEdgeLayout(edges[i]);
      PointSequence to = getPath(copy);
      // End points are set before bends, and bends are appended in the original order.
      to.setSourcePoint(from.getSourcePoint());
      to.setTargetPoint(from.getTargetPoint());
      for (int j = 0; j < from.size(); j++) {
        to.addPoint(from.getPoint(j));
      }
      edgeLabels.set(copy, layout.getEdgeLabelLayouts(edges[i]));
    }
    addDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY, nodeLabels);
    addDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY, edgeLabels);
  }

  /** Returns the map from original nodes and edges to their copies. */
  static Map getElementMap(GraphCopy copy) {
    return copy.elementMap;
  }

  /** Returns the map from copy nodes to their originals. */
  static Map getNodeMap(GraphCopy copy) {
    return copy.nodeMap;
  }

  /** Returns the map from copy edges to their originals. */
  static Map getEdgeMap(GraphCopy copy) {
    return copy.edgeMap;
  }

  /** Returns the copy of the given original node. */
  public Node getCopy(Node original) {
    // Null for nodes that are not in the copied graph.
    return (Node) elementMap.get(original);
  }

  /** Returns the box of a copy node, or null for null. */
  NodeBox nodeLayoutOf(Node copy) {
    return copy == null ? null : getNodeBox(copy);
  }

  /** Returns the path of a copy edge, or null for null. */
  PointSequence edgeLayoutOf(Edge copy) {
    return copy == null ? null : getPath(copy);
  }

  /** Returns the labels of a copy node, or null for null. */
  LabelSource[] nodeLabelsOf(Node copy) {
    return copy == null ? null : getNodeLabels(copy);
  }

  /** Returns the labels of a copy edge, or null for null. */
  EdgeLabelLayout[] edgeLabelsOf(Edge copy) {
    return copy == null ? null : labelsOf(copy);
  }

  /**
   * Returns the copy's own provider for the key; without one, the original graph's provider read
   * through the original elements, or null.
   */
  public BoolDataProvider getDataProvider(Object key) {
    // The copy's own providers, such as the label layouts, take precedence over the original's.
    BoolDataProvider dp = super.getDataProvider(key);
    if (dp == null) {
      BoolDataProvider originalDp = original.getDataProvider(key);
      if (originalDp != null) {
        // A new wrapper is built on each call; it asks the original provider on every read.
        dp = new OriginalData(this, originalDp);
      }
    }
    return dp;
  }

  /** Returns the original of a copy node or edge, or null. */
  private Object originalOf(Object element) {
    // Edges are tested first; anything else, including unknown or null keys, is looked up as a
    // node.
    if (element instanceof Edge) {
      return edgeMap.get(element);
    }
    return nodeMap.get(element);
  }

  /** A provider of the original graph, asked with the originals of the copy elements. */
  private static class OriginalData extends Mapper {
    private final GraphCopy copy;
    private final BoolDataProvider dp;
    private final NodeOriginalLookup nodeValues;
    private final EdgeOriginalLookup edgeValues;

    OriginalData(GraphCopy copy, BoolDataProvider dp) {
      this.copy = copy;
      this.dp = dp;
      this.nodeValues = new NodeOriginalLookup(copy, dp);
      this.edgeValues = new EdgeOriginalLookup(copy, dp);
    }

    public Object get(Object key) {
      // get goes through per-kind lookups, while the primitive getters below ask dp directly.
      return key instanceof Edge ? edgeValues.get(key) : nodeValues.get(key);
    }

    public boolean getBool(Object key) {
      Object o = copy.originalOf(key);
      // An element with no original reads false; getInt and getDouble read 0 instead.
      return o != null && dp.getBool(o);
    }

    public int getInt(Object key) {
      Object o = copy.originalOf(key);
      return o == null ? 0 : dp.getInt(o);
    }

    public double getDouble(Object key) {
      Object o = copy.originalOf(key);
      return o == null ? 0 : dp.getDouble(o);
    }
  }
}
