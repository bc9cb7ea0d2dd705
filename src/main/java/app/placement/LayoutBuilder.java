/*
 * Buffers label nodes, route edges and components, then pushes them into the Placer's graph and
 * records label-to-component indices. Components keep insertion order, which toNodeArray, toString
 * and assignIndices all rely on, so a component's index is its position of addition. assignIndices
 * looks up each label's node in the placer's nodeOf map and records it in labelIndex.
 * transferLinks feeds the placer's graph nodes first, then the buffered labels, then the buffered
 * routes.
 */
package app.placement;

import app.layout.PlaceableLabel;
import app.graph.BendCursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeList;

/**
 * Collects labels, routes and components before they are pushed into
 * the graph.
 */
class LayoutBuilder
{
  private NodeList labelList;

  private EdgeList routeList;

  private EntryList nodeList;

  /**
   * Shared placer whose nodeOf map, labelIndex and graph are read and written directly.
   */
  private final Placer placer;


  public LayoutBuilder(Placer placer)
  {
    this.placer = placer;
    labelList = new NodeList();
    routeList = new EdgeList();
    nodeList = new EntryList();
  }

  /**
   * Adds an additional label.
   */
  public void addLabel(Node node)
  {
    labelList.add(node);
  }

  /**
   * Adds an additional route.
   */
  public void addRoute(Edge route)
  {
    routeList.add(route);
  }

  /**
   * Adds an additional node (or component) to this builder.
   */
  public void addNode(Component node)
  {
    nodeList.add(node);
  }

  public String toString()
  {
    String contents = "";
    // Each component's text goes on its own line, in insertion order.
    Component[] array = toNodeArray();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < array.length; ++i)
    {
      buffer.append(array[i].toString() + "\n");
    }
    contents = buffer.toString();
    return contents;
  }

  public Component[] toNodeArray()
  {
    Component[] nodeArray = new Component[nodeList.size()];
    int nodeCount = 0;
    for (BendCursor cursor = nodeList.cursor(); cursor.hasNext();
      cursor.advance())
    {
      nodeArray[nodeCount++] = (Component)cursor.current();
    }
    return nodeArray;
  }

  /**
   * Records, for the node of every label, the index of its component.
   */
  public void assignIndices()
  {
    // The index counts every component, including empty ones, so it matches the component's
    // position in toNodeArray.
    int componentIndex = 0;
    BendCursor nodeCursor = nodeList.cursor();
    for (;
      nodeCursor.hasNext(); nodeCursor.advance())
    {
      Component comp = (Component)nodeCursor.current();
      BendCursor labelCursor = comp.labels().cursor();
      for (;
        labelCursor.hasNext(); labelCursor.advance())
      {
        PlaceableLabel label = (PlaceableLabel)labelCursor.current();
        // Each label must already be mapped in placer.nodeOf; the node found there is recorded
        // with its component's index.
        Node node = (Node)placer.nodeOf.get(label);
        placer.labelIndex.record(node, componentIndex);
      }
      componentIndex++;
    }
  }

  /**
   * Hands the graph's nodes, then this builder's labels and routes,
   * to the main graph.
   */
  public void transferLinks()
  {
    // Nodes come from placer.graph's own cursor and are added to that same graph before any label
    // or route. Each loop reads current() before advance() and stops once hasNext() is false.
    Cursor nodes = placer.graph.nodeCursor();
    while (true)
    {
      if (nodes.hasNext() == false)
        break;
      placer.graph.addNode(nodes.current());
      nodes.advance();
    }
    Cursor labels = labelList.cursor();
    while (true)
    {
      if (labels.hasNext() == false)
        break;

      placer.graph.addLabel(labels.current());
      labels.advance();
    }
    EdgeCursor routes = routeList.edgeCursor();
    while (true)
    {
      if (routes.hasNext() == false)
        break;

      placer.graph.addRoute(routes.current());
      routes.advance();
    }
  }
}
