/*
 * BitSet whose search, count and range methods are reimplemented as single-bit loops running up to
 * size(), the allocated capacity.
 */
package diagram.layout.rows;

import java.util.BitSet;

class RangeBitSet extends BitSet {
    public RangeBitSet() {
    }

    public RangeBitSet(int nbits) {
        super(nbits);
    }

    public int nextSetBit(int fromIndex) {
        for (int i = fromIndex; i < size(); i++) {
            if (get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int cardinality() {
        int c = 0;
        for (int i = 0; i < size(); i++) {
            if (get(i)) {
                c++;
            }
        }
        return c;
    }

    /**
     * Unlike BitSet's own range methods, an empty or reversed range does nothing here instead of
     * throwing.
     */
    public void clear(int a, int b) {
        for (int i = a; i < b; i++) {
            clear(i);
        }
    }

    public void set(int a, int b) {
        for (int i = a; i < b; i++) {
            set(i);
        }
    }
}
