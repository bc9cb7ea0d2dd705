package app.table;

import java.awt.event.ActionEvent;

/**
 * Forwards each event to the action that the provider chooses.
 */
class ActionAdapter extends DelegatingAction {
   private final ActionProvider owner;

   /**
    * Creates a new instance of ActionAdapter
    */
   ActionAdapter(ActionProvider owner) {
      this.owner = owner;
   }

   /**
    * Provides the actual action for which this ActionAdapter acts as a
    * surrogate
    */
   protected GraphAction actionFor(ActionEvent e) {
      // Resolved anew for each event, so the provider may return a different action every time.
      return this.owner.actionFor(e);
   }

}
