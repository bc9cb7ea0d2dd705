/*
 * A sweep event at coordinate x, flagged as a begin or an end, whose extent is fixed to its x at
 * construction; processEvent does nothing, so the event adds only its position and extent to a
 * sweep.
 */
package app.layout;

import app.table.Fingerprint;

class BlockEvent extends LayoutEvent {
    boolean begin;
    double extent;

    private static final long FINGERPRINT;

    static {
        FINGERPRINT = Fingerprint.of(-2057264564008252637L, 1107392720867143808L, null).value(51476535936838L);
    }

    protected BlockEvent(double x, boolean begin) {
        super(x);
        this.begin = begin;
        this.extent = x;
    }

    public double getExtent() {
        return extent;
    }

    public void processEvent(app.graph.EntryList cells, app.graph.EntryList edgeSegments, Cell cell, EdgeEvent[][] sourceSegments, Cell[] cellList) {
    }

    public String toString() {
        long key = FINGERPRINT ^ 0x656078360842L;
        return "BlockEvent{" +
                "x = " + x +
                ", begin=" + begin +
                ", extent=" + extent +
                '}';
    }
}
