/*
 * Creation mode whose activation adds an edge creation handler bound to this mode.
 */
package app.table;

class EdgeCreationMode extends CreationMode {

   /**
    * Creates a new instance of EdgeCreationMode
    */
   EdgeCreationMode(GraphTable view, app.table.mode.ModeManager mgrAA, int modifiers) {
      super(view,mgrAA,modifiers);
   }

   void activate() {
      this.handlers.add(new EdgeCreationHandler(this));
   }
}
