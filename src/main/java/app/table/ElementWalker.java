package app.table;

import app.graph.Edge;
import java.util.ArrayList;
import java.util.List;

/** Walks the elements of a view; the visits collect what they find in pending. */
abstract class ElementWalker {
    final GraphTable view;
    final int id;
    final List pending = new ArrayList();

    ElementWalker(GraphTable view, int id) {
        this.view = view;
        this.id = id;
    }

    /**
     * Both directions go through visit, so overriding visit changes both.
     */
    void visitForward(Edge e) {
        visit(e);
    }

    void visitBackward(Edge e) {
        visit(e);
    }

    /** Keeps the selected edges. */
    void visit(Edge e) {
        // The list is not deduplicated, so an edge visited more than once is added more than once.
        if (view.isSelected(e)) {
            pending.add(e);
        }
    }

    abstract void walk();
}
