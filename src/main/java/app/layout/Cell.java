package app.layout;

import app.graph.EntryList;

import java.awt.geom.Rectangle2D;

/**
 * A region of the GridLayout sweep: the bounds it covers (empty at first), the edge events it holds
 * and the nodes placed in it.
 */
class Cell {
    /**
     * Width and height of -1 make the region empty (isEmpty is true) before anything is covered.
     */
    Rectangle2D.Double bounds = new Rectangle2D.Double(0d, 0d, -1d, -1d);
    EntryList events = new EntryList();
    EntryList nodes = new EntryList();
}
