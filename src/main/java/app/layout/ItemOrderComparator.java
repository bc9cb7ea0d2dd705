/*
 * Sorts candidate providers by their port candidate: first by group, then by side, then by
 * position along that side. Side 1 sorts by ascending x, side 2 by descending x, side 4 by
 * ascending y, and any other side by descending y.
 */
package app.layout;

import app.util.Sorting;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    private ItemOrderComparator() {}

    public int compare(Object obj1, Object obj2) {
        CandidateProvider o1 = (CandidateProvider)obj1;
        CandidateProvider o2 = (CandidateProvider)obj2;
            PortCandidate c1 = o1.getCandidate();
            PortCandidate c2 = o2.getCandidate();
            int sideCompare = Sorting.compare(c1.getGroup(), c2.getGroup());
            if(sideCompare != 0) return sideCompare;

            int side = c1.getSide();
            sideCompare = Sorting.compare(side, c2.getSide());
            if(sideCompare != 0) return sideCompare;

            // For example, two side-2 candidates at x 5 and x 9 order as 9 then 5.
            if(side == 1) {
                return Sorting.compare(c1.getX(), c2.getX());
            } else if (side == 2) {
                return Sorting.compare(c2.getX(), c1.getX());
            } else if (side == 4) {
                return Sorting.compare(c1.getY(), c2.getY());
            } else {
                return Sorting.compare(c2.getY(), c1.getY());
            }
    }

    ItemOrderComparator(AccessMarker marker) {
        this();
    }
}
