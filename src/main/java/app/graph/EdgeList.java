/*
 * A typed view of EntryList for edges: the overrides cast the inherited results to Edge, so a
 * non-edge value in the list makes them throw ClassCastException.
 */
package app.graph;

/** An EntryList of edges. */
public class EdgeList extends EntryList {
    public EdgeList() {
    }

    public EdgeList(EdgeList copy) {
        super(copy);
    }

    public EdgeList(EdgeCursor cursor) {
        super(cursor);
    }

    public Edge first() {
        return (Edge) super.first();
    }

    public Edge last() {
        return (Edge) super.last();
    }

    public Edge popFirst() {
        return (Edge) super.popFirst();
    }

    public Edge removeFirst() {
        return popFirst();
    }

    public EdgeCursor cursor() {
        return edges();
    }

    public Edge[] toArray() {
        // The Edge array has exactly size slots and is filled in list order.
        return (Edge[]) toArray(new Edge[size]);
    }
}
