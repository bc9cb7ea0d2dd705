/*
 * Keeps values in ListCell objects chained by prev and next, and each cell records its owning
 * list. Single insertions go through link and single removals through removeCell, both keeping
 * head, tail and size in step; splice, clear, sort and reverse rewrite the fields directly. Cell
 * cursors walk the chain directly. The inherited java.util.List methods go through CellIterator,
 * which adds and removes through this list.
 */
package app.graph;

import java.util.AbstractSequentialList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** A doubly linked list of cells that is also a java.util.List. */
public class EntryList extends AbstractSequentialList {
    /**
     * head and tail are both null when the list is empty; size counts the linked cells.
     */
    ListCell head;
    ListCell tail;
    int size;

    public EntryList() {
    }

    public EntryList(EntryList copy) {
        // Copies the values into new cells, so the two lists share no cells.
        addAll(copy);
    }

    public EntryList(BendCursor cursor) {
        // Drains the cursor: it copies from the cursor's current position to its end and leaves
        // the cursor past the last element.
        addAll(cursor);
    }

    // ---- values

    public Object first() {
        return head == null ? null : head.value;
    }

    public Object last() {
        return tail == null ? null : tail.value;
    }

    public Node firstNode() {
        return (Node) first();
    }

    public Node lastNode() {
        return (Node) last();
    }

    public Edge firstEdge() {
        return (Edge) first();
    }

    public Edge lastEdge() {
        return (Edge) last();
    }

    public Object popFirst() {
        // An empty list yields null instead of throwing; a stored null value also yields null.
        return head == null ? null : removeCell(head);
    }

    public Object removeFirst() {
        return popFirst();
    }

    public Node popNode() {
        return (Node) popFirst();
    }

    public Edge popEdge() {
        return (Edge) popFirst();
    }

    public Object popLast() {
        return tail == null ? null : removeCell(tail);
    }

    public Object firstPoint() {
        return first();
    }

    public Object peekFirst() {
        return first();
    }

    public Object lastPoint() {
        return last();
    }

    public Object peekLast() {
        return last();
    }

    public Object get(int index) {
        // Walks from the nearer end through cellAt, which throws IndexOutOfBoundsException for an
        // index outside 0..size-1.
        return cellAt(index).value;
    }

    /** A copy of the elements as a list. */
    public java.util.List toList() {
        return new java.util.ArrayList(this);
    }

    public int size() {
        return size;
    }

    public void clear() {
        for (ListCell c = head; c != null; c = c.next) {
            // Cells lose their owner, so a later detach leaves them alone; their prev and next
            // links stay as they were.
            c.list = null;
        }
        head = null;
        tail = null;
        size = 0;
    }

    public Node[] toNodeArray() {
        return (Node[]) toArray(new Node[size]);
    }

    // ---- adding

    public boolean add(Object value) {
        addLast(value);
        return true;
    }

    public boolean addEdge(Edge e) {
        return add(e);
    }

    public boolean attach(Edge e) {
        return add(e);
    }

    public boolean append(Edge e) {
        return add(e);
    }

    public ListCell addLast(Object value) {
        return link(new ListCell(value), tail, null);
    }

    public ListCell addCell(Object value) {
        return addLast(value);
    }

    public ListCell addFirst(Object value) {
        return link(new ListCell(value), null, head);
    }

    /** Appends every element of the collection (a snapshot, so adding a list to itself works). */
    public boolean addAll(Collection c) {
        Object[] values = c.toArray();
        for (int i = 0; i < values.length; i++) {
            addLast(values[i]);
        }
        // Returns true only if the collection had elements, since every append succeeds.
        return values.length > 0;
    }

    public boolean addAll(EntryList list) {
        return addAll((Collection) list);
    }

    public boolean append(EdgeList list) {
        return addAll((Collection) list);
    }

    /** Appends every element of a collection, or the object itself if it is not one. */
    public boolean addEntry(Object o) {
        // A collection is flattened one level: its elements are added, not the collection itself.
        return o instanceof Collection ? addAll((Collection) o) : add(o);
    }

    public boolean appendAll(Object o) {
        return addEntry(o);
    }

    /** Appends the elements the cursor walks from its current position. */
    public void addAll(BendCursor cursor) {
        for (; cursor.ok(); cursor.next()) {
            addLast(cursor.current());
        }
    }

    public ListCell insertBefore(Object value, ListCell ref) {
        return link(new ListCell(value), ref.prev, ref);
    }

    public ListCell insertAfter(Object value, ListCell ref) {
        return link(new ListCell(value), ref, ref.next);
    }

    /** Moves the cell (from any list, or a removed one) to the front of this list. */
    public void addFirstCell(ListCell cell) {
        // Unlinking first keeps the source list's head, tail and size correct before the cell's
        // links are overwritten.
        detach(cell);
        link(cell, null, head);
    }

    /** Moves the cell (from any list, or a removed one) to the end of this list. */
    public void appendCell(ListCell cell) {
        detach(cell);
        link(cell, tail, null);
    }

    /** Moves all cells of the argument to the end of this list; the argument becomes empty. */
    public void splice(EntryList other) {
        // Splicing a list into itself, or splicing an empty list, changes nothing.
        if (other == this || other.head == null) {
            return;
        }
        for (ListCell c = other.head; c != null; c = c.next) {
            // Ownership is updated so that later removeCell or detach calls on these cells adjust
            // this list.
            c.list = this;
        }
        other.head.prev = tail;
        if (tail == null) {
            head = other.head;
        } else {
            tail.next = other.head;
        }
        tail = other.tail;
        size += other.size;
        other.head = null;
        other.tail = null;
        other.size = 0;
    }

    /**
     * A null before or after makes the cell the new head or the new tail; on an empty list,
     * link(c, null, null) makes c both.
     */
    private ListCell link(ListCell cell, ListCell before, ListCell after) {
        cell.prev = before;
        cell.next = after;
        cell.list = this;
        if (before == null) {
            head = cell;
        } else {
            before.next = cell;
        }
        if (after == null) {
            tail = cell;
        } else {
            after.prev = cell;
        }
        size++;
        return cell;
    }

    private static void detach(ListCell cell) {
        // A removed cell has no owner and is left as it is.
        if (cell.list != null) {
            cell.list.removeCell(cell);
        }
    }

    // ---- cells

    public ListCell firstCell() {
        return head;
    }

    public ListCell head() {
        return firstCell();
    }

    public ListCell getHead() {
        return firstCell();
    }

    public ListCell lastCell() {
        return tail;
    }

    public ListCell next(ListCell cell) {
        return cell.next;
    }

    public ListCell cellAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        ListCell c;
        // Starts from whichever end is closer: with size 10, index 7 starts at the tail (index 9)
        // and steps back twice.
        if (index < size / 2) {
            c = head;
            for (int i = 0; i < index; i++) {
                c = c.next;
            }
        } else {
            c = tail;
            for (int i = size - 1; i > index; i--) {
                c = c.prev;
            }
        }
        return c;
    }

    /** The first cell whose value equals the argument, or null. */
    public ListCell findCell(Object value) {
        for (ListCell c = head; c != null; c = c.next) {
            if (value == null ? c.value == null : value.equals(c.value)) {
                return c;
            }
        }
        return null;
    }

    public ListCell cyclicSucc(ListCell cell) {
        // Wraps from the tail to the head, so the list acts as a ring; the cell must belong to
        // this list.
        return cell.next != null ? cell.next : head;
    }

    // ---- removing

    public boolean remove(Object value) {
        ListCell c = findCell(value);
        if (c == null) {
            return false;
        }
        removeCell(c);
        return true;
    }

    /** Unlinks the cell and returns its value; the cell keeps its next() and previous(). */
    public Object removeCell(ListCell cell) {
        // Assumes the cell is linked into this list, since only this list's head, tail and size
        // are adjusted.
        if (cell.prev == null) {
            head = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            tail = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        // Clearing the owner lets detach tell a removed cell from one that is still in a list.
        cell.list = null;
        size--;
        return cell.value;
    }

    public Object removeNode(ListCell cell) {
        return removeCell(cell);
    }

    public boolean removeNode(Node v) {
        return remove(v);
    }

    /** Removes the cell the list cursor stands on; the cursor's next() then moves to its successor. */
    public Object removeAt(BendCursor cursor) {
        // Only cursors made by this list's cursor, nodes or edges work here, because the cell is
        // read from CellCursor; any other cursor type throws ClassCastException.
        return removeCell(((CellCursor) cursor).cell);
    }

    public Object removeCursor(Cursor cursor) {
        return removeAt(cursor);
    }

    public boolean removeAll(Collection c) {
        HashSet set = new HashSet(c);
        boolean changed = false;
        for (ListCell cell = head; cell != null; cell = cell.next) {
            if (set.contains(cell.value)) {
                // Continuing from cell.next after a removal works because removeCell leaves the
                // removed cell's next link intact.
                removeCell(cell);
                changed = true;
            }
        }
        return changed;
    }

    // ---- other

    /** Sorts stably by the comparator, or by natural order when it is null; cells are kept. */
    public void sort(final Comparator comparator) {
        // Empty and one-element lists are already sorted, and returning early keeps cells[0] below
        // from failing on an empty array.
        if (size < 2) {
            return;
        }
        ListCell[] cells = new ListCell[size];
        int n = 0;
        for (ListCell c = head; c != null; c = c.next) {
            cells[n++] = c;
        }
        // Arrays.sort on objects is stable, so equal values keep their relative order; with a null
        // comparator, each value must be Comparable.
        Arrays.sort(cells, new Comparator() {
            public int compare(Object a, Object b) {
                Object x = ((ListCell) a).value;
                Object y = ((ListCell) b).value;
                return comparator == null ? ((Comparable) x).compareTo(y) : comparator.compare(x, y);
            }
        });
        // Only prev and next are rewritten; the cells and their values stay the same objects, so
        // ListCell references held elsewhere remain valid.
        for (int i = 0; i < n; i++) {
            cells[i].prev = i > 0 ? cells[i - 1] : null;
            cells[i].next = i < n - 1 ? cells[i + 1] : null;
        }
        head = cells[0];
        tail = cells[n - 1];
    }

    public void reverse() {
        // Swapping each cell's prev and next flips the chain; the loop saves next first because
        // the swap overwrites it.
        for (ListCell c = head; c != null; ) {
            ListCell next = c.next;
            c.next = c.prev;
            c.prev = next;
            c = next;
        }
        ListCell h = head;
        head = tail;
        tail = h;
    }

    public BendCursor cursor() {
        return new CellCursor(this);
    }

    public Cursor nodes() {
        return new CellCursor.Nodes(this);
    }

    public Cursor nodeCursor() {
        return nodes();
    }

    public EdgeCursor edges() {
        return new CellCursor.Edges(this);
    }

    public EdgeCursor edgeCursor() {
        return edges();
    }

    public ListIterator listIterator(int index) {
        // index == size starts past the end with no next cell; any other index outside 0..size-1
        // throws from cellAt.
        return new CellIterator(index == size ? null : cellAt(index), index);
    }

    /** A list iterator over the cells; add and remove go through the list. */
    private class CellIterator implements ListIterator {
        /**
         * nextCell is null when the iterator stands after the last element; lastReturned is null
         * when remove and set are not allowed.
         */
        ListCell nextCell;
        ListCell lastReturned;
        int nextIndex;

        CellIterator(ListCell nextCell, int nextIndex) {
            this.nextCell = nextCell;
            this.nextIndex = nextIndex;
        }

        public boolean hasNext() {
            return nextCell != null;
        }

        public Object next() {
            if (nextCell == null) {
                throw new NoSuchElementException();
            }
            lastReturned = nextCell;
            nextCell = nextCell.next;
            nextIndex++;
            return lastReturned.value;
        }

        public boolean hasPrevious() {
            return nextIndex > 0;
        }

        public Object previous() {
            if (nextIndex == 0) {
                throw new NoSuchElementException();
            }
            nextCell = nextCell == null ? tail : nextCell.prev;
            lastReturned = nextCell;
            nextIndex--;
            return lastReturned.value;
        }

        public int nextIndex() {
            return nextIndex;
        }

        public int previousIndex() {
            return nextIndex - 1;
        }

        public void remove() {
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            // After previous(), lastReturned is nextCell, so nextCell moves past it and the index
            // stays the same. After next(), an earlier element disappears, so nextIndex drops, for
            // example from 3 to 2.
            if (lastReturned == nextCell) {
                nextCell = lastReturned.next;
            } else {
                nextIndex--;
            }
            removeCell(lastReturned);
            lastReturned = null;
        }

        public void set(Object value) {
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            lastReturned.value = value;
        }

        public void add(Object value) {
            // Inserts before the cell next() would return, so previous() would return the new
            // element.
            if (nextCell == null) {
                addLast(value);
            } else {
                insertBefore(value, nextCell);
            }
            // The new element is behind the iterator, so the index moves past it, and remove or
            // set is not allowed until the iterator moves again.
            nextIndex++;
            lastReturned = null;
        }
    }
}
