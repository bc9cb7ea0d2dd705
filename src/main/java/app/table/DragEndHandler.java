/*
 * Ends a drag by clearing the owner's dragged node and active drop listener, but only if the drag
 * that ended is still this handler's node.
 */
package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

class DragEndHandler extends DragSourceAdapter {
    private final NodeStyle dragged;
    private final DragAndDropSupport owner;

    DragEndHandler(DragAndDropSupport owner, NodeStyle dragged) {
        this.owner = owner;
        this.dragged = dragged;
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Identity check, so that the end of an older drag does not clear state that a newer drag
        // has already replaced.
        if (DragAndDropSupport.getDragged(owner) == dragged) {
            DragAndDropSupport.setDragged(owner, null);
            DragAndDropSupport.setActiveListener(owner,
                                                             null);
        }
    }
}
