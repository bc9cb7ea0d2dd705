/*
 * A sweep key tied to one layout edge that marks where that edge's segment starts or ends along x.
 * Events sort by x, and at equal x an end event sorts before a start event.
 */
package app.layout.orthogonal;

import app.util.Sorting;
import app.table.Fingerprint;

class SweepEvent extends SweepKey {
    private final LayoutEdge segment;
    private static final long decryptKey = Fingerprint.register(-1658437900755531856L,
            -4641779153804939011L, null).nextValue(105347323880510L);


    /**
     * Creates a sweep event.
     */
    SweepEvent(byte type, double x, LayoutEdge segment) {
        super(type, x);
        this.segment = segment;
    }

    LayoutEdge getSegment() {
        return segment;
    }


    /**
     * This ordering replaces SweepKey's, so lower, middle and upper are not ranked here: at equal
     * x, any pair other than start against end compares as 0. Example: an end at x 5 against a
     * start at x 5 returns -1, and the reverse returns 1.
     */
    public int compareTo(Object o) {
        SweepKey other = (SweepKey) o;
        int c = Sorting.compare(getX(), other.getX());
        if (c != 0) {
            return c;
        }
        switch (getType()) {
            case SweepKey.TYPE_START:
                switch (other.getType()) {
                    case SweepKey.TYPE_START:
                        return 0;
                    case SweepKey.TYPE_END:
                        // end->start order for equal x position
                        return 1;
                    default:
                        return 0;
                }
            case SweepKey.TYPE_END:
                switch (other.getType()) {
                    case SweepKey.TYPE_START:
                        // end->start order for equal x position
                        return -1;
                    case SweepKey.TYPE_END:
                        return 0;
                    default:
                        return 0;
                }
        }
        return 0;
    }


    public String toString() {
        long xor = decryptKey ^ 0x33c1054a4091L;
        // Any type other than start prints as End.
        return "x = " + getX() + ", type = " + (getType() == SweepKey.TYPE_START ? "Start" : "End");
    }

}
