package app.table;

import java.util.EventObject;

/** A node or edge of an editor graph was selected or deselected. */
public class SelectionEvent extends EventObject {
    private final Object subject;

    public SelectionEvent(GraphTable graph, Object subject) {
        super(graph);
        this.subject = subject;
    }

    /** The graph whose selection changed. */
    public GraphTable getView() {
        // Returns the graph passed as the source, not a GraphView.
        return (GraphTable) getSource();
    }

    public Object getSubject() {
        // The event does not say whether the element was selected or deselected; ask isSelected.
        return subject;
    }
}
