/*
 * Iterates over the layers of a node sequence in index order, returning each layer's node list
 * rather than the layer itself. The size is read on every hasNext, so layers added during
 * iteration are also visited. next past the end throws NoSuchElementException, and remove is not
 * supported.
 */
package app.layout.edges;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ElementIterator implements Iterator {
    private final NodeSequence sequence;
    private int index;

    ElementIterator(NodeSequence nodeSequence) {
        this.sequence = nodeSequence;
        this.index = 0;
    }

    public boolean hasNext() {
        try {
            return this.index < this.sequence.size();
        } catch (NoSuchElementException e) {
            throw e;
        }
    }

    public Object next() {
        try {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            NodeSequence seq = this.sequence;
            int i = this.index;
            this.index = i + 1;
            return seq.getLayer(i).getNodes();
        } catch (NoSuchElementException e) {
            throw e;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
