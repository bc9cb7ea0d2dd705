package app.layout.edges;

/**
 * Places the nodes into their corresponding layers.
 */
public class NodeOrderer implements Layouter {
  
  /**
   * Never null: both the constructor and setLayerer reject null.
   */
  private app.layout2.Layered layerer;
  
  /**
   * Creates a new orderer which uses the specified layerer as engine.
   * @param layerer a layerer, not <code>null</code>.
   * @throws IllegalArgumentException if layerer is <code>null</code>.
   */
  public NodeOrderer(final app.layout2.Layered layerer) {
    if (layerer == null) throw new IllegalArgumentException();
    
    this.layerer = layerer;
  }
  
  public void placeNodes(final app.layout.Graph g, final NodeSequence target, final ConstraintProvider cp) {
    //create output structures; the layerer fills the edge list
    final app.graph.EdgeList edges = new app.graph.EdgeList();

    final app.graph.NodeMap n2l = g.createNodeMap();

    //use layerer to assign layer
    final int layers = layerer.assignLayers(g, n2l, edges);
    
    //initialize based on information retrieved.
    for (int i = 0; i < layers; i++) {
      // Layers 0 to layers-1 are inserted in order at their own index, so each n2l value must lie
      // in that range to index a layer.
      target.insertLayer((byte)0, i);
    }
    
    //now place nodes in their corresponding layer.
    for (app.graph.Cursor c = g.nodes(); c.ok(); c.next()) {
      final app.graph.Node node = c.node();
      target.getLayer(n2l.getInt(node)).add(node);
    }
    
    //reverse the edges reported by the layerer that still point to a lower layer
    final app.graph.ListCell lc = edges.firstCell();
    // Edges are reversed only after every node is placed, using the list the layerer filled; a
    // layerer that has reversed them itself already leaves them pointing downwards.
    for (app.graph.ListCell cell = lc; cell != null; cell = cell.next()) {
      app.graph.Edge e = (app.graph.Edge)cell.getInfo();
      if (n2l.getInt(e.source()) > n2l.getInt(e.target())) g.reverseEdge(e);
    }
    
    // The map was created by g and is handed back to it once the layers are filled.
    g.disposeNodeMap(n2l);
  }

  /** The {@link Layouter} name of {@link #placeNodes}. */
  public void layout(final app.layout.Graph g, final NodeSequence target, final ConstraintProvider cp) {
    placeNodes(g, target, cp);
  }

  public app.layout2.Layered getLayerer() {
    return layerer;
  }
  
  /**
   * Changes the layerer.
   * @param layerer the new layerer. It must not be <code>null</code>.
   * @throws IllegalArgumentException if layerer is <code>null</code>.
   */
  public void setLayerer(final app.layout2.Layered layerer) {
    if (layerer == null) throw new IllegalArgumentException();
    this.layerer = layerer;
  }
}
