package app.table;

import java.awt.event.ActionEvent;

/** Chooses the action that handles an event. */
interface ActionProvider {
    /**
     * Called for each event, so the chosen action can differ from one event to the next.
     */
    GraphAction actionFor(ActionEvent e);
}
