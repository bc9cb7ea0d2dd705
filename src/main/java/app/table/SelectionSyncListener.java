/*
 * Coalesces selection updates: each selection event, and each graph event of the listed types,
 * marks a change as pending. applySelection runs at once when depth is 0; otherwise it waits until
 * type 13 events bring depth back to 0. Type 12 raises depth. applySelection is empty here, and
 * subclasses can override it.
 */
package app.table;

public class SelectionSyncListener implements SelectionChangeListener, app.graph.GraphListener {
   /**
    * Count of open change blocks; applySelection runs only while this is 0.
    */
   int depth = 0;
   /**
    * True while a change is waiting for applySelection.
    */
   boolean pending = false;

   @Override
   public void onGraph2DSelectionEvent(SelectionEvent e) {
      this.pending = true;
      if (this.depth == 0) {
         this.applySelection(e.getView());
         this.pending = false;
      }
   }

   @Override
   public void onGraphEvent(app.graph.GraphEvent e) {
      boolean enabled = Flags.enabled;

      changed: {
         switch(e.getType()) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
               break changed;
            case 12:
               ++this.depth;
               if (enabled) {
                  break;
               }
               return;
            case 13:
               break;
            default:
               return;
         }

         // end of a block of changes: apply what was postponed
         --this.depth;
         // Example: two type 12 events give depth 2. The first type 13 leaves depth 1 and returns;
         // the second reaches 0 and applies the pending change.
         if (!this.pending || this.depth != 0) {
            return;
         }

         this.applySelection((GraphTable)e.getSource());
         this.pending = false;
         if (!enabled) {
            return;
         }
      }

      this.pending = true;
      if (this.depth == 0) {
         this.applySelection((GraphTable)e.getSource());
         this.pending = false;
      }
   }

   protected void applySelection(GraphTable view) {
   }
}
