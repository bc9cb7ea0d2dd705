package app.graph;

/** A cursor walking the live cells of an EntryList; it stays usable when its cell is removed. */
class CellCursor extends AbstractCursor {
    final EntryList list;
    ListCell cell;

    CellCursor(EntryList list) {
        this.list = list;
        // Starts on the head, so on an empty list ok() is false at once.
        this.cell = list.head;
    }

    public boolean ok() {
        return cell != null;
    }

    public void next() {
        if (cell != null) {
            // A removed cell keeps its next link, so the cursor still reaches the old successor
            // after its cell was unlinked.
            cell = cell.next;
        }
    }

    public Object current() {
        // Throws NullPointerException once the cursor has run off either end.
        return cell.value;
    }

    public int size() {
        // The list's live size, not a count taken when the cursor was made.
        return list.size;
    }

    public void toFirst() {
        cell = list.head;
    }

    public void toLast() {
        cell = list.tail;
    }

    public void prev() {
        if (cell != null) {
            cell = cell.prev;
        }
    }

    public void cyclicNext() {
        next();
        // On an empty list the head is null too, so the cursor stays invalid.
        if (cell == null) {
            cell = list.head;
        }
    }

    /** A cell cursor reading its values as nodes. */
    static class Nodes extends CellCursor implements Cursor {
        Nodes(EntryList list) {
            super(list);
        }

        public Node current() {
            return (Node) cell.value;
        }

        public Node node() {
            return current();
        }
    }

    /** A cell cursor reading its values as edges. */
    static class Edges extends CellCursor implements EdgeCursor {
        Edges(EntryList list) {
            super(list);
        }

        public Edge current() {
            return (Edge) cell.value;
        }

        public Edge edge() {
            return current();
        }
    }
}
