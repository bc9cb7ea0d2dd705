/*
 * Typed view of an EntryList that holds nodes: the constructors fill it from one node, an array, a
 * collection or a cursor, and the accessors cast the inherited results to Node.
 */
package app.graph;

import java.util.Collection;

/** An EntryList of nodes. */
public class NodeList extends EntryList {
    public NodeList() {
    }

    public NodeList(Node v) {
        add(v);
    }

    public NodeList(Cursor cursor) {
        super(cursor);
    }

    public NodeList(Node[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            add(nodes[i]);
        }
    }

    public NodeList(Collection c) {
        addAll(c);
    }

    public Node first() {
        return (Node) super.first();
    }

    public Node last() {
        return (Node) super.last();
    }

    /**
     * The cast is unchecked, so a non-node entry throws ClassCastException.
     */
    public Node popFirst() {
        return (Node) super.popFirst();
    }

    public Node removeFirst() {
        return popFirst();
    }

    public Cursor cursor() {
        return nodes();
    }
}
