package app.table;

/** Receives the selection changes of an editor graph. */
public interface SelectionChangeListener {
    /**
     * Called once per element whose state changed, after the change, so isSelected already gives
     * the new state.
     */
    void onGraph2DSelectionEvent(SelectionEvent e);
}
