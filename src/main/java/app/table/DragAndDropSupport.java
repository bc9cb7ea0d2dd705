/*
 * Holds drag-and-drop state for node realizers: the realizer being dragged, the drop listener in
 * use, and two matchers that accept drags offering either the realizer flavor or plain strings.
 * The state is read and written through static accessors that take the instance. The dragged
 * realizer and the listener stay null until set.
 */
package app.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;

/** Drag and drop of node realizers onto a view: the dragged realizer and the listener handling the drop. */
class DragAndDropSupport {
    /** Accepts the drags that offer one flavor. */
    static class Matcher {
        private final DataFlavor flavor;

        Matcher(DataFlavor flavor) {
            this.flavor = flavor;
        }

        /**
         * Checks only whether the event offers this matcher's flavor.
         */
        boolean accepts(DropTargetDragEvent e) {
            return e.isDataFlavorSupported(flavor);
        }
    }

    /**
     * DataFlavor(Class, String) gives a serialized-object flavor whose representation class is
     * NodeStyle, with "Node realizer" as its readable name.
     */
    private static final DataFlavor REALIZER_FLAVOR = new DataFlavor(NodeStyle.class, "Node realizer");
    private NodeStyle dragged;
    private DropTargetListener activeListener;
    private final Matcher firstMatcher = new Matcher(REALIZER_FLAVOR);
    private final Matcher secondMatcher = new Matcher(DataFlavor.stringFlavor);

    static NodeStyle getDragged(DragAndDropSupport s) { return s.dragged; }
    static void setDragged(DragAndDropSupport s, NodeStyle n) { s.dragged = n; }
    static DropTargetListener getActiveListener(DragAndDropSupport s) { return s.activeListener; }
    static void setActiveListener(DragAndDropSupport s, DropTargetListener l) { s.activeListener = l; }
    static Matcher getFirstMatcher(DragAndDropSupport s) { return s.firstMatcher; }
    static Matcher getSecondMatcher(DragAndDropSupport s) { return s.secondMatcher; }
    /**
     * Always the realizer flavor used by the first matcher.
     */
    static DataFlavor getFirstFlavor() { return REALIZER_FLAVOR; }
    static DataFlavor getSecondFlavor() { return DataFlavor.stringFlavor; }
}
