package app.layout.edges;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of chain nodes kept in a list.
 * 
 * The index stored in each node is updated lazily; a modified flag
 * records whether reindex() has to renumber the nodes.
 */
final class SequenceChain implements LayoutEdge {
    // the nodes in the sequence
    final List nodes = new ArrayList();
    // the provider to which this sequence belongs
    final ConstraintProvider owner;

    // the modified flag
    boolean modified;

    /**
     * Creates a new instance.
     */
    SequenceChain(ConstraintProvider owner) {
        this.owner = owner;
    }

    /**
     * Returns a new, empty sequence with the same owner.
     */
    public NodeSequence copy() {
        // Only the owner is carried over; no nodes are copied.
        return new SequenceChain(owner);
    }

    /**
     * Returns the node at a given index.
     */
    public ChainElement getLayer(int idx) {
        return (ChainElement) nodes.get(idx);
    }

    /**
     * Inserts a new node at the given index to the list, and returns
     * that node.
     */
    public ChainElement insertLayer(byte align, int idx) {
        // perform a range test
        if (nodes.size() > idx) {
            // Inserting before the end shifts later nodes, so their stored indices are stale until
            // reindex.
            ChainNode nou = new ChainNode(this, align, idx);
            nodes.add(idx, nou);
            modified = true;
            return nou;
        } else if (nodes.size() == idx) {
            // Appending at idx == size shifts nothing, so the modified flag is left unchanged.
            ChainNode nou = new ChainNode(this, align, idx);
            nodes.add(nou);
            return nou;
        } else {
            // An idx above the size is rejected here. A negative idx takes the first branch, and
            // the list add throws there.
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Removes the node at the specified index.
     */
    public void removeNode(int theIndex) {
        try {
            // Removing the last node shifts nothing, so only earlier positions set the flag. The
            // removed node gets index -1.
            if (theIndex < nodes.size() - 1) {
                modified = true;
            }
        } catch (IndexOutOfBoundsException ioob) {
            throw ioob;
        }
        ((ChainNode) nodes.remove(theIndex)).index = -1;
    }

    /**
     * Returns the size of the collection.
     */
    public int size() {
        return nodes.size();
    }

    /**
     * Updates the node index in the node list.
     * This is done only if the modified flag is set.
     */
    void reindex() {
        if (modified) {
            for (int i = 0; i < nodes.size(); i++) {
                try {
                    ChainNode cn = (ChainNode) nodes.get(i);
                    cn.index = i;
                } catch (IndexOutOfBoundsException ioob) {
                    throw ioob;
                }
                // An early return here leaves the flag set, so the next reindex renumbers again.
                if (LayoutFlags.stopEarly) {
                    return;
                }
            }
            modified = false;
        }
    }

    /** The layer at the given index (the name the route builder uses). */
    public ChainElement chainAt(int idx) {
        return getLayer(idx);
    }

    public ChainElement insert(byte type, int idx) {
        return insertLayer(type, idx);
    }

    public void remove(int idx) {
        removeNode(idx);
    }
}
