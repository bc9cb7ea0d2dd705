package app.layout;

import app.graph.EntryList;

/**
 * A vertical band cut by GridLayout: its border position, index, placement offsets and the edge
 * events that cross its border.
 */
class Column extends Cell {
    double position;
    int index;
    double offsetX;
    double offsetY;
    EntryList edges = new EntryList();

    /**
     * Only the border position is set here; index and both offsets start at 0.
     */
    Column(double position) {
        this.position = position;
    }
}
