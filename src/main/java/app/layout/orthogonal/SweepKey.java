/*
 * Base key for the sweep status, holding a type code and an x coordinate that subclasses may set
 * at construction or change later. Keys sort by x first. At equal x the lower, middle and upper
 * types decide, with upper first and lower last. Start and end types carry no order here and
 * compare as 0 with any key of equal x.
 */
package app.layout.orthogonal;

import app.util.Ordered;
import app.util.Sorting;

/**
 * Key of a sweep status, ordered by x and type.
 */
abstract class SweepKey implements Comparable, Ordered {

    static final byte TYPE_LOWER = 0;

    static final byte TYPE_MIDDLE = 1;

    static final byte TYPE_UPPER = 2;

    /** Type indicating the start of a segment. */
    static final byte TYPE_START = 3;

    /** Type indicating the end of a segment. */
    static final byte TYPE_END = 4;

    /**
     * compareTo reads both fields, so a key should not be changed while it is held in a sorted
     * structure.
     */
    private byte type;
    private double x;


    /**
     * Creates a new key for a sweep status.
     */
    protected SweepKey(byte type, double x) {
        this.type = type;
        this.x = x;
    }


    public void setX(double x) {
        this.x = x;
    }


    public void setType(byte type) {
        this.type = type;
    }


    public int compareTo(Object ob) {
        SweepKey sk = (SweepKey) ob;
        int c = Sorting.compare(x, sk.getX());
        if (c != 0) {
            return c;
        }

        // for equal x the types decide
        switch (getType()) {
            case TYPE_LOWER:
                switch (sk.getType()) {
                    case TYPE_LOWER:
                        return 0;
                    case TYPE_MIDDLE:
                        return 1;
                    case TYPE_UPPER:
                        return 1;
                    default:
                }
                break;
            case TYPE_MIDDLE:
                switch (sk.getType()) {
                    case TYPE_LOWER:
                        return -1;
                    case TYPE_MIDDLE:
                        return 0;
                    case TYPE_UPPER:
                        return 1;
                    default:
                }
                break;
            case TYPE_UPPER:
                switch (sk.getType()) {
                    case TYPE_LOWER:
                        return -1;
                    case TYPE_MIDDLE:
                        return -1;
                    case TYPE_UPPER:
                        return 0;
                    default:
                }
                break;
            default:
        }

        return 0;
    }


    public double getX() {
        return x;
    }


    public byte getType() {
        return type;
    }

}
