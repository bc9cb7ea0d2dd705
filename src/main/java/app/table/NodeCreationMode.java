/*
 * Creation mode whose activation adds a node creation handler bound to this mode.
 */
package app.table;

class NodeCreationMode extends CreationMode {

   /**
    * Creates a new instance of NodeCreationMode
    */
   NodeCreationMode(GraphTable view, app.table.mode.ModeManager mgrAA, int modifiers) {
      super(view,mgrAA,modifiers);
   }

   void activate() {
      this.handlers.add(new NodeCreationHandler(this));
   }
}
