package app.graph;

/** A cell of an EntryList: holds one value and links to its neighbours. */
public class ListCell {
    Object value;
    ListCell next;
    ListCell prev;
    /** The list holding this cell, null once the cell was removed. */
    EntryList list;

    /**
     * Cells are created only within this package.
     */
    ListCell(Object value) {
        this.value = value;
    }

    public ListCell next() {
        return next;
    }

    public ListCell succ() {
        return next();
    }

    public ListCell getNext() {
        return next();
    }

    public ListCell previous() {
        return prev;
    }

    public ListCell prev() {
        return previous();
    }

    public ListCell pred() {
        return previous();
    }

    public Object value() {
        return value;
    }

    public Object getValue() {
        return value();
    }

    public Object getInfo() {
        return value();
    }

    public Object getNode() {
        return value();
    }

    /**
     * Replaces the value in place; the cell keeps its position and list.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
