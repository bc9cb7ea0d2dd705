package app.layout.edges;

/**
 * A list with a size and removal by index.
 */
public interface IndexedList {
    /**
     * Remove the element at the given index.
     */
    public void removeAt(int index);

    /**
     * Return the size of the list.
     */
    public int size();
}
