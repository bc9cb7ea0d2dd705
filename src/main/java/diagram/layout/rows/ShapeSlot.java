/*
 * LayoutSlot that keeps a list of edge cells and four lazily computed rectangles derived from a
 * node box. findEdgeCursor creates the list on first use and appends to it, while removeEntry,
 * shapes and count work on that list. computeAt fills a four-entry cache, which peekAt reads
 * without computing anything.
 */
package diagram.layout.rows;

import app.layout.NodeBox;
import app.layout.edges.LayerInfo;
import app.layout.edges.LayoutParams;
import app.layout.edges.NodeStyle;
import app.geom.DoubleRect;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.ListCell;

class ShapeSlot extends LayoutSlot implements LayerView {
    final NodeStyle kindValue;
    EntryList shapeList;
    DoubleRect[] pointCache;

    ShapeSlot(LayerInfo context, LayoutParams binding, NodeStyle kindValue) {
        super(context, binding);
        // A null style falls back to NodeStyle.DEFAULT, so kind never returns null.
        this.kindValue = kindValue != null ? kindValue : NodeStyle.DEFAULT;
    }

    public NodeStyle kind() {
        return kindValue;
    }

    public byte tag() {
        return 0;
    }

    public ListCell shapes() {
        return shapeList != null ? shapeList.firstCell() : null;
    }

    public ListCell findEdgeCursor(Edge edge) {
        if (shapeList == null) {
            shapeList = new EntryList();
        }
        return shapeList.addCell(edge);
    }

    /**
     * Requires an earlier findEdgeCursor call; with no list yet, this throws NullPointerException.
     */
    public void removeEntry(ListCell edge) {
        shapeList.removeCell(edge);
    }

    public int count() {
        return shapeList != null ? shapeList.size() : 0;
    }

    public DoubleRect computeAt(int index, NodeBox nbox) {
        if (pointCache == null) {
            pointCache = new DoubleRect[4];
        }

        // Each index is computed once from the first box passed in; later calls return the cached
        // rectangle even for a different box. Indexes outside 0 to 3 throw
        // ArrayIndexOutOfBoundsException.
        if (pointCache[index] == null) {
            // Even indexes use the box width as the second argument and odd indexes use the
            // height; the third argument is 0, width, height and 0 in turn.
            switch (index) {
                case 0:
                    pointCache[index] = new DoubleRect(0, nbox.getWidth(), 0);
                    break;
                case 1:
                    pointCache[index] = new DoubleRect(0, nbox.getHeight(), nbox.getWidth());
                    break;
                case 2:
                    pointCache[index] = new DoubleRect(0, nbox.getWidth(), nbox.getHeight());
                    break;
                case 3:
                    pointCache[index] = new DoubleRect(0, nbox.getHeight(), 0);
                    break;
            }
        }
        return pointCache[index];
    }

    public DoubleRect peekAt(int index) {
        if (pointCache == null) {
            return null;
        }
        return pointCache[index];
    }
}
