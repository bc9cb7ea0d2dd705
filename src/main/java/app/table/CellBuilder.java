package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cells of a search for a text over the nodes of a graph (scope 1: the selected nodes
 * only). A cell whose text equals the searched text is also a match.
 */
class CellBuilder {
    final GraphTable graph;
    final String text;
    final int scope;
    final List cells = new ArrayList();
    final List matches = new ArrayList();

    CellBuilder(GraphTable graph, String text, int scope) {
        this.graph = graph;
        this.text = text;
        this.scope = scope;
    }

    static int getScope(CellBuilder b) {
        return b.scope;
    }

    /** Whether a cell with the given text is empty (does not hold the text); records matches. */
    boolean isEmpty(Object cell, String cellText) {
        // A null text never matches, and the search is a case-sensitive substring test. An empty
        // search text is found in every non-null cell.
        if (cellText == null || cellText.indexOf(text) < 0) {
            return true;
        }
        // Only an exact match is recorded; a cell that merely contains the text is non-empty but
        // not a match.
        if (cellText.equals(text)) {
            matches.add(cell);
        }
        return false;
    }
}
