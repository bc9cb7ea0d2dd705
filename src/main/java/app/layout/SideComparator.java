/*
 * Orders objects by the point the position provider returns for each: first by which side of the
 * bounds the point lies on, then by position along that side. A point within 0.001 of bounds y is
 * side 1, of y plus height side 2, of bounds x side 8, and anything else side 4. Sides sort as 1,
 * 2, 4, 8. Along them, x ascends, x descends, y ascends and y descends respectively.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.util.Sorting;

import java.util.Comparator;

class SideComparator implements Comparator {
    private final Bounds bounds;
    private final BoolDataProvider positionMap;

    private SideComparator(Bounds bounds, BoolDataProvider positions) {
        this.bounds = bounds;
        this.positionMap = positions;
    }

    public int compare(Object o1, Object o2) {
        Point p1 = (Point)positionMap.get(o1);
        Point p2 = (Point)positionMap.get(o2);

        int sideCompare = 0;
        int s1 = classifySide(bounds, p1);
        int s2 = classifySide(bounds, p2);
        sideCompare = Sorting.compare(s1, s2);
        if(sideCompare != 0) {
            return sideCompare;
        }

        if(s1 == 1) {
            return Sorting.compare(p1.getX(), p2.getX());
        } else if (s1 == 2) {
            return Sorting.compare(p2.getX(), p1.getX());
        } else if (s1 == 4) {
            return Sorting.compare(p1.getY(), p2.getY());
        } else {
            return Sorting.compare(p2.getY(), p1.getY());
        }
    }

    private static int classifySide(Bounds bounds, Point p) {
        // Top and bottom are tested first, so a corner point counts as side 1 or 2, and a point on
        // no edge at all falls into side 4.
        if(Math.abs(bounds.getY() - p.getY()) < 0.001) {
            return 1;
        } else if(Math.abs((bounds.getY() + bounds.getHeight()) - p.getY()) < 0.001) {
            return 2;
        } else if(Math.abs(bounds.getX() - p.getX()) < 0.001) {
            return 8;
        } else {
            return 4;
        }
    }

    SideComparator(Bounds bounds, BoolDataProvider positions, AccessMarker marker) {
        this(bounds, positions);
    }

}
