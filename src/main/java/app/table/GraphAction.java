package app.table;

import javax.swing.Action;

/** An action of the graph editor. */
interface GraphAction extends Action {
}
