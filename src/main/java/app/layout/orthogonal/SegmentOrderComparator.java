package app.layout.orthogonal;

import app.geom.Segment;
import app.util.Sorting;
import java.util.Comparator;

/**
 * Compares two layout edges by a rank looked up under each edge's index in one of two sweeper rank
 * arrays, picked by the direction of the edge's segment. The comparator therefore carries an edge
 * order fixed by the sweeper over to the segments.
 */
class SegmentOrderComparator implements Comparator {
    private final LayoutSweeper sweeper;

    /**
     * Creates the order comparator.
     */
    SegmentOrderComparator(LayoutSweeper sweeper) {
        this.sweeper = sweeper;
    }

    public int compare(Object ob1, Object ob2) {
        LayoutEdge le1 = (LayoutEdge) ob1;
        Segment s1 = le1.getSegment();
        boolean leftBend1 = s1.getStart().getY() >= s1.getEnd().getY();
        LayoutEdge le2 = (LayoutEdge) ob2;
        Segment s2 = le2.getSegment();
        boolean leftBend2 = s2.getStart().getY() >= s2.getEnd().getY();
        // segments whose start is not above their end are ordered by
        // ascending ranks, the others by descending ranks
        int ind1 = LayoutEdge.getEdge(le1).getIndex();
        int rank1 = leftBend1 ? LayoutSweeper.ascendingRanks(sweeper)[ind1] : LayoutSweeper.descendingRanks(sweeper)[ind1];
        int ind2 = LayoutEdge.getEdge(le2).getIndex();
        int rank2 = leftBend2 ? LayoutSweeper.ascendingRanks(sweeper)[ind2] : LayoutSweeper.descendingRanks(sweeper)[ind2];
        // Ranks taken from different arrays are compared as raw numbers. Example: ascending rank 3
        // against descending rank 1 sorts the second edge first.
        return Sorting.compare(rank1, rank2);
    }

}
