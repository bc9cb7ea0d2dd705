package app.table;

/** Arranges Java2D paths by their distance to a pivot (see PathOrderComparator). */
class PathArranger {
    /**
     * The PathArranger argument plays no part. The result is the Euclidean distance: (0,0) to
     * (3,4) gives 5.
     */
    static double distance(PathArranger a, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
