package app.table;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** An action that hands each event to the action chosen for it; no action chosen, nothing done. */
abstract class DelegatingAction extends AbstractAction {
    protected abstract GraphAction actionFor(ActionEvent e);

    public void actionPerformed(ActionEvent e) {
        // The action is looked up anew for every event, so it can differ each time.
        GraphAction a = actionFor(e);
        if (a != null) {
            a.actionPerformed(e);
        }
    }
}
