package diagram.layout.layered.edges;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.Graph;
import app.layout.edges.ChainElement;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.LayoutFlags;
import app.layout.edges.NodeSequence;
import app.util.Sorting;
import diagram.layout.layered.LayoutOptions;

import java.util.Comparator;

/**
 * Finishes a layered layout once its layers are known. Nodes in no layer that the
 * {@link LayoutFlags#NODE_AS_EDGE_KEY} DP marks stand for edges: each joins a layer between the
 * layers of its neighbours (a new one if they are adjacent). Then the layers are stacked from the
 * top of the layered nodes downwards, each as high as its tallest node, with the nodes centred on
 * the layer's middle line and placed side by side in the order of their centre x; layers are
 * centred on each other. Every visible edge becomes a straight line between its node centres.
 */
public class EdgeRouter {
  private final LayoutOptions options;

  public EdgeRouter(LayoutOptions options) {
    this.options = options;
  }

  public void route(Graph graph, NodeSequence layers, ConstraintProvider cp) {
    // Nodes of no layer read null here, which placeNodesAsEdges takes as unplaced.
    NodeMap layerOf = graph.createNodeMap();
    for (int i = 0; i < layers.size(); i++) {
      ChainElement layer = layers.getLayer(i);
      for (Cursor c = layer.getNodeList().nodes(); c.ok(); c.next()) {
        layerOf.set(c.node(), layer);
      }
    }
    // Must come before assignCoordinates, so that added nodes and layers get coordinates too.
    placeNodesAsEdges(graph, layers, layerOf);
    graph.disposeNodeMap(layerOf);
    assignCoordinates(graph, layers);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // With no bends and zero port offsets, every edge is a straight line between node centres.
      graph.clearBends(ec.edge());
      graph.setSourcePointRel(ec.edge(), new Point(0, 0));
      graph.setTargetPointRel(ec.edge(), new Point(0, 0));
    }
  }

  private void placeNodesAsEdges(Graph graph, NodeSequence layers, NodeMap layerOf) {
    BoolDataProvider asEdge = graph.getDataProvider(LayoutFlags.NODE_AS_EDGE_KEY);
    if (asEdge == null) {
      return;
    }
    for (Cursor c = graph.nodes(); c.ok(); c.next()) {
      Node node = c.node();
      if (layerOf.get(node) != null || !asEdge.getBool(node)) {
        continue;
      }
      // hi stays negative when no neighbour has a layer.
      int lo = Integer.MAX_VALUE;
      int hi = -1;
      for (Cursor nc = node.neighbors(); nc.ok(); nc.next()) {
        ChainElement l = (ChainElement) layerOf.get(nc.node());
        if (l != null) {
          lo = Math.min(lo, l.getIndex());
          hi = Math.max(hi, l.getIndex());
        }
      }
      ChainElement target;
      if (hi < 0) {
        // No layered neighbour: a new layer is appended at the end.
        target = layers.insertLayer((byte) 0, layers.size());
      } else if (hi - lo >= 2) {
        // Neighbours two or more layers apart: join the middle one, e.g. layers 1 and 5 give layer
        // 3.
        target = layers.getLayer((lo + hi) / 2);
      } else {
        // Neighbours in the same or adjacent layers: insert a new layer just after the lower one,
        // e.g. 2 and 3 give a new layer at 3.
        target = layers.insertLayer((byte) 0, lo + 1);
      }
      target.add(node);
      layerOf.set(node, target);
    }
  }

  private void assignCoordinates(final Graph graph, NodeSequence layers) {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxWidth = 0;
    double[] widths = new double[layers.size()];
    for (int i = 0; i < layers.size(); i++) {
      ChainElement layer = layers.getLayer(i);
      // Sorts a copy by centre x and stores it back, so the layer order follows the current
      // positions.
      NodeList order = new NodeList(layer.getNodeList().nodes());
      order.sort(new Comparator() {
        public int compare(Object o1, Object o2) {
          return Sorting.compare(graph.getCenterX((Node) o1), graph.getCenterX((Node) o2));
        }
      });
      layer.setList(order);
      for (Cursor c = order.nodes(); c.ok(); c.next()) {
        minX = Math.min(minX, graph.getX(c.node()));
        minY = Math.min(minY, graph.getY(c.node()));
        // Node widths plus one node distance between neighbours, e.g. widths 10 and 30 with
        // distance 20 give 60.
        widths[i] += graph.getWidth(c.node()) + (c.node() == order.firstNode() ? 0 : options.getNodeDistance());
      }
      maxWidth = Math.max(maxWidth, widths[i]);
    }
    // Still MAX_VALUE only if no layer holds a node; then nothing is moved.
    if (minX == Double.MAX_VALUE) {
      return;
    }
    double top = minY;
    for (int i = 0; i < layers.size(); i++) {
      NodeList nodes = layers.getLayer(i).getNodeList();
      double height = 0;
      for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
        height = Math.max(height, graph.getHeight(c.node()));
      }
      // Centres the layer on the widest one, e.g. widths 60 and 100 from minX 0 start the narrower
      // at 20.
      double x = minX + (maxWidth - widths[i]) / 2;
      for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
        Node n = c.node();
        // A 10 high node in a 30 high layer sits 10 below the layer top.
        graph.setLocation(n, x, top + (height - graph.getHeight(n)) / 2);
        x += graph.getWidth(n) + options.getNodeDistance();
      }
      // An empty layer still adds one layer distance.
      top += height + options.getLayerDistance();
    }
  }
}
