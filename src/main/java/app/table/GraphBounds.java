package app.table;

/**
 * Reads the bounds source from the graph's context on every call, so a source set later is picked
 * up.
 */
final class GraphBounds implements BoundsProvider {
   final GraphTable graph;

   /**
    * Creates a new instance of GraphBounds to give you access to a graph's
    * minimum and maximum coordinates.
    * @param graph The graph whose bounds we want
    */
   public GraphBounds(GraphTable graph) {
      this.graph = graph;
   }

   /**
    * Gets the minimum anchor of the graph's coordinate system.
    * @return The anchor from the bounds source, or (0, 0) when there is none.
    */
   public app.geom.Anchor getMinimum() {
      BoundsSource gm = graph.context.boundsSource;
      // Without a bounds source the minimum is the origin.
      return gm != null ? gm.getMinimum(graph) : new app.geom.Anchor(0.0D,0.0D);
   }

   /**
    * Gets the maximum anchor of the graph's coordinate system.
    * @return The anchor from the bounds source, or (Double.MAX_VALUE,
    * Double.MAX_VALUE) when there is none.
    */
   public app.geom.Anchor getMaximum() {
      BoundsSource gm = graph.context.boundsSource;
      // Without a bounds source the maximum is effectively unbounded.
      return gm != null ? gm.getMaximum(graph) : new app.geom.Anchor(Double.MAX_VALUE,Double.MAX_VALUE);
   }
}
