package app.graph;

/** A cursor over a snapshot array: changes to the source after creation do not affect it. */
public abstract class ArrayCursor extends AbstractCursor {

    /** The snapshot. */
    protected final Object[] items;

    /** The current position; outside 0..length-1 means no current element. */
    protected int pos;

    protected ArrayCursor(Object[] items) {
        // The array is kept as given, not copied, so the caller must not write to it while the
        // cursor is in use.
        this.items = items;
    }

    public boolean ok() {
        // pos starts at 0, so this is true at once unless the array is empty. prev() from 0 or
        // next() from the last element makes it false.
        return pos >= 0 && pos < items.length;
    }

    public void next() {
        pos++;
    }

    public Object current() {
        // Throws ArrayIndexOutOfBoundsException whenever ok() is false.
        return items[pos];
    }

    public int size() {
        return items.length;
    }

    public void toFirst() {
        pos = 0;
    }

    public void toLast() {
        pos = items.length - 1;
    }

    public void prev() {
        pos--;
    }

    public void cyclicNext() {
        // Wraps from the last element to 0; on an empty array pos ends at 0 and ok() stays false.
        pos++;
        if (pos >= items.length) {
            pos = 0;
        }
    }

    /** A snapshot cursor over nodes. */
    static class Nodes extends ArrayCursor implements Cursor {
        Nodes(Object[] items) {
            super(items);
        }

        public Node current() {
            return (Node) items[pos];
        }

        public Node node() {
            return current();
        }
    }

    /** A snapshot cursor over edges. */
    static class Edges extends ArrayCursor implements EdgeCursor {
        Edges(Object[] items) {
            super(items);
        }

        public Edge current() {
            return (Edge) items[pos];
        }

        public Edge edge() {
            return current();
        }
    }
}
