/*
 * Walks the view's edges with one edge cursor, either forward from its start or backward from the
 * last edge. Each edge is passed to visitForward or visitBackward. Walking stops once the
 * inherited pending collection is no longer empty or the cursor runs out.
 */
package app.table;

final class GraphElementWalker extends ElementWalker {
   private final app.graph.EdgeCursor graph;
   private final boolean forward;

   GraphElementWalker(GraphTable view, int id,boolean forward) {
      super(view,id);
      this.graph = view.edges();
      this.forward = forward;
      if (! forward) {
         // A backward walk must begin at the last edge.
         graph.toLast();
      }
   }

   /**
    * Visits edges in the chosen direction until something is pending or the
    * cursor runs out.
    */
   void walk() {
      boolean enabled = Flags.enabled;

      while(pending.isEmpty() && graph.ok()) {
         app.graph.Edge edgeOrNodeLabel = graph.edge();
         if (forward) {
            graph.next();
            visitForward(edgeOrNodeLabel);
            if (!enabled) {
               continue;
            }
         }

         graph.prev();
         visitBackward(edgeOrNodeLabel);
         if (enabled) {
            break;
         }
      }

   }
}
