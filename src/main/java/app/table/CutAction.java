/*
 * Swing action that copies the owner's current selection through the owner's copy method and then
 * removes the selected elements from the view, bracketed by pre and post events. Its enabled state
 * tracks the owner's "selectionEmpty" property, both at construction and on later changes.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

final class CutAction extends AbstractAction implements PropertyChangeListener {
   private final ClipboardSupport owner;
   private static final long seed = Fingerprint.register(-1537539395198224719L, -6086719386243644231L, null).nextValue(117658401667762L);

   /**
    * Creates a new instance of CutAction
    */
   CutAction(ClipboardSupport owner) {
      super("Cut");
      long key = seed ^ 0x25814984d9feL;
      this.owner = owner;
      // The listener only sees later changes, so the initial state is read directly here.
      this.setEnabled(!this.owner.isSelectionEmpty());
      this.owner.addPropertyChangeListener(this);
   }

   /**
    * Copies the selected elements and then removes them from the view
    */
   public void actionPerformed(ActionEvent e) {
      boolean enabled = Flags.enabled;
      GraphTable v = this.owner.getView();
      v.firePreEvent();
      // Copying happens before any removal, so the copied elements are still in the view.
      this.owner.copy(v, v.selection());
      app.graph.BendCursor iter = v.selection();

      while(iter.ok()) {
         v.removeElement(iter.current());
         iter.next();
         if (enabled) {
            return;
         }

         if (enabled) {
            break;
         }
      }

      v.firePostEvent();
      v.updateViews();
   }

   /**
    * Receives property change events which can alter this action's state
    */
   public void propertyChange(PropertyChangeEvent e) {
      long key = seed ^ 0x4f7b438339baL;
      if (e.getPropertyName().equals("selectionEmpty")) {
         // Enabled only when the new value is FALSE, meaning the selection is not empty.
         this.setEnabled(e.getNewValue().equals(Boolean.FALSE));
      }

   }
}
