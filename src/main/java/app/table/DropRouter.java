/*
 * Routes all drop-target events through one active listener kept on the owner. On drag enter, if
 * none is active, one is picked by flavor and stored on the owner; later events go to it, and a
 * drop clears it so the next drag picks again. Events with no active listener are rejected, or
 * completed as failed for a drop.
 */
package app.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.HashMap;
import java.util.Map;

// a DropTargetListener that dispatches drag/drop events to the owner's active listener;
// on drag enter that listener is chosen from the listeners registered per DataFlavor
final class DropRouter implements DropTargetListener {
    /**
     * Maps a DataFlavor to the DropTargetListener that handles it; at most one listener per
     * flavor.
     */
    private final Map flavorListeners;
    private final DragAndDropSupport owner;

    private DropRouter(DragAndDropSupport c) {
        owner = c;
        this.flavorListeners = new HashMap();
    }

    /**
     * Passing a null listener removes the flavor's mapping instead of storing null.
     */
    public void registerListener(DataFlavor target, DropTargetListener l) {
        if (l != null) {
            flavorListeners.put(target, l);
        } else {
            flavorListeners.remove(target);
        }
    }

    public void clearListeners() {
        flavorListeners.clear();
    }

    public void dragEnter(DropTargetDragEvent e) {
        // An already active listener is kept, and dragExit does not clear it, so a drag that
        // leaves and re-enters uses the same listener.
        if (DragAndDropSupport.getActiveListener(owner) == null) {
            DragAndDropSupport.setActiveListener(owner, findTargetListener(e));
        }
        if (DragAndDropSupport.getActiveListener(owner) != null) {
            DragAndDropSupport.getActiveListener(owner).dragEnter(e);
        } else {
            e.rejectDrag();
        }
    }

    public void dragExit(DropTargetEvent e) {
        if (DragAndDropSupport.getActiveListener(owner) != null) {
            DragAndDropSupport.getActiveListener(owner).dragExit(e);
        }
    }

    public void dragOver(DropTargetDragEvent e) {
        if (DragAndDropSupport.getActiveListener(owner) != null) {
            DragAndDropSupport.getActiveListener(owner).dragOver(e);
        }
    }

    public void drop(DropTargetDropEvent e) {
        if (DragAndDropSupport.getActiveListener(owner) != null) {
            DragAndDropSupport.getActiveListener(owner).drop(e);
            // Cleared after delegating, so the next drag enter searches again instead of reusing
            // this listener.
            DragAndDropSupport.setActiveListener(owner, null);
        } else {
            e.dropComplete(false);
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        if (DragAndDropSupport.getActiveListener(owner) != null) {
            DragAndDropSupport.getActiveListener(owner).dropActionChanged(e);
        } else {
            e.rejectDrag();
        }
    }

    /**
     * Search order: the owner's first flavor if its first matcher accepts the event, then its
     * second flavor under the second matcher, then the event's current flavors in their given
     * order. The first flavor with a registered listener wins, and null means no match.
     */
    private DropTargetListener findTargetListener(DropTargetDragEvent e) {
        DropTargetListener l = null;
        if (DragAndDropSupport.getFirstMatcher(owner).accepts(e)) {
            l = listenerFor(DragAndDropSupport.getFirstFlavor());

            if (l != null) {
                return l;
            }
        }

        if (DragAndDropSupport.getSecondMatcher(owner).accepts(e)) {
            l = listenerFor(DragAndDropSupport.getSecondFlavor());

            if (l != null) {
                return l;
            }
        }

        DataFlavor[] flavors = e.getCurrentDataFlavors();

        for (int i = 0; i < flavors.length; ++i) {
            l = listenerFor(flavors[i]);

            if (l != null) {
                return l;
            }
        }

        return null;
    }

    private DropTargetListener listenerFor(DataFlavor flavor) {
        return (DropTargetListener) flavorListeners.get(flavor);
    }
}
