/*
 * Keeps the clipboard of an editor graph and reports whether its selection is empty. The
 * constructor caches the emptiness and registers for selection events. Each event refreshes the
 * cache and fires "selectionEmpty" with the old and new values, and PropertyChangeSupport delivers
 * it only when they differ. copy builds a fresh graph in two passes over the cursor, nodes first
 * so that the edges can find the copies of their ends.
 */
package app.table;

import app.graph.BendCursor;
import app.graph.Edge;
import app.graph.Node;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The clipboard of an editor graph: copy() puts a copy of the given nodes, and of the given edges
 * between them, into a graph of its own. Tells "selectionEmpty" changes to its listeners.
 */
class ClipboardSupport implements SelectionChangeListener {
    private final GraphTable view;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private GraphTable contents;
    /**
     * Holds the last reported value so each event can pass it as the old value; isSelectionEmpty
     * asks the view directly instead.
     */
    private boolean selectionEmpty;

    ClipboardSupport(GraphTable view) {
        this.view = view;
        this.selectionEmpty = view.isSelectionEmpty();
        view.addSelectionListener(this);
    }

    GraphTable getView() {
        return view;
    }

    boolean isSelectionEmpty() {
        return view.isSelectionEmpty();
    }

    GraphTable getContents() {
        return contents;
    }

    void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void onGraph2DSelectionEvent(SelectionEvent e) {
        boolean old = selectionEmpty;
        selectionEmpty = view.isSelectionEmpty();
        support.firePropertyChange("selectionEmpty", old, selectionEmpty);
    }

    /**
     * Each pass rewinds the cursor with toFirst, so the cursor's starting position does not
     * matter.
     */
    void copy(GraphTable from, BendCursor elements) {
        GraphTable copy = new GraphTable();
        // Maps each original node to its copy; the edge pass looks up both ends here.
        Map nodes = new HashMap();
        for (elements.toFirst(); elements.ok(); elements.next()) {
            if (elements.current() instanceof Node) {
                Node v = (Node) elements.current();
                Node c = copy.createNode();
                copy.setNodePlacement(c, from.getNodeBox(v));
                nodes.put(v, c);
            }
        }
        for (elements.toFirst(); elements.ok(); elements.next()) {
            if (elements.current() instanceof Edge) {
                Edge e = (Edge) elements.current();
                Node s = (Node) nodes.get(e.source());
                Node t = (Node) nodes.get(e.target());
                // An edge whose source or target was not among the copied nodes is left out.
                if (s != null && t != null) {
                    copy.setBends(copy.createEdge(s, t), from.bendsOf(e));
                }
            }
        }
        // Contents are replaced only after the copy is complete; until the first copy, getContents
        // returns null.
        contents = copy;
    }
}
