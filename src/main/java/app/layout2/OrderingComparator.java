/*
 * Compares nodes by a per-node rank table, or edges by chains of end-node ranks, end-point
 * coordinates and end-flag priorities, according to a mode fixed at construction. Node ranks come
 * from indices, looked up by each node's getIndex. Flagged edge ends are turned into integers by
 * topPriority for target ends and bottomPriority for source ends, which shift start-, end-,
 * before- and after-flagged ports by fixed offsets. Two comparators are equal only when they share
 * the same indices array object and the same mode.
 */
package app.layout2;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.util.Sorting;
import app.layout.ByteFlag;
import app.layout.Graph;

import java.util.Comparator;

class OrderingComparator implements Comparator {
    public final static byte MODE_POSITION_FIRST = 0x00;
    public final static byte MODE_SIZE_FIRST = 0x01;
    public final static byte MODE_INDEX = 0x02;
    public final static byte MODE_START = 0x03;
    public final static byte MODE_END = 0x04;
    public final static byte MODE_START_END = 0x05;
    public final static byte MODE_END_START = 0x06;

    /**
     * Rank per node, indexed by Node.getIndex(); it must cover the index of every node compared,
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    protected int[] indices;
    /**
     * One of the MODE_ constants; any other value makes compare throw IllegalStateException.
     */
    protected byte mode;

    /*
     * Create an OrderingComparator.
     *
     * MODE_INDEX compares nodes by their index, all other modes compare edges.
     */
    public OrderingComparator(int[] indices, byte mode) {
        this.indices = indices;
        this.mode = mode;
    }

    public int compare(Object o1, Object o2) {
        switch (mode) {
            case MODE_INDEX:
                Node n1 = (Node) o1;
                Node n2 = (Node) o2;
                return Sorting.compare(indices[n1.getIndex()], indices[n2.getIndex()]);
            // Only the target ends are compared, by topPriority of each edge's target flag and
            // target point, with the graph of the first edge used for both edges.
            case MODE_START:
                Edge es1 = (Edge) o1;
                Edge es2 = (Edge) o2;
                Graph gs1 = (Graph) es1.getGraph();
                return Sorting.compare(topPriority(ByteFlag.targetFlag(gs1, es1), gs1.getTargetPoint(es1)),
                        topPriority(ByteFlag.targetFlag(gs1, es2), gs1.getTargetPoint(es2)));
            // Only the source ends are compared, by bottomPriority of each edge's source flag and
            // source point.
            case MODE_END:
                Edge ee1 = (Edge) o1;
                Edge ee2 = (Edge) o2;
                Graph ge1 = (Graph) ee1.getGraph();
                return Sorting.compare(bottomPriority(ByteFlag.sourceFlag(ge1, ee1), ge1.getSourcePoint(ee1)),
                        bottomPriority(ByteFlag.sourceFlag(ge1, ee2), ge1.getSourcePoint(ee2)));
            // Order: rank of the target node, then target point y, then source point y; flags are
            // not consulted. Two edges into nodes ranked 3 and 5 are decided by those ranks alone.
            case MODE_END_START:
                Edge ede1 = (Edge) o1;
                Edge ede2 = (Edge) o2;
                Graph gde1 = (Graph) ede1.getGraph();

                // compare nodes
                Node n1e = ede1.getTarget();
                Node n2e = ede2.getTarget();
                int directionalTargetIndexComp = Sorting.compare(indices[n1e.getIndex()], indices[n2e.getIndex()]);

                if (directionalTargetIndexComp != 0) {
                    // target nodes do not match->return directional index compare
                    return directionalTargetIndexComp;
                }

                int endStartPointsComp
                        = Sorting.compare(gde1.getTargetPoint(ede1).y, gde1.getTargetPoint(ede2).y);

                if (endStartPointsComp == 0) {
                    return Sorting.compare(gde1.getSourcePoint(ede1).y, gde1.getSourcePoint(ede2).y);
                } else {
                    return endStartPointsComp;
                }

            // Mirror of MODE_END_START: rank of the source node, then source point y, then target
            // point y.
            case MODE_START_END:
                Edge ese1 = (Edge) o1;
                Edge ese2 = (Edge) o2;
                Graph gse1 = (Graph) ese1.getGraph();

                // compare nodes
                Node n1s = ese1.getSource();
                Node n2s = ese2.getSource();
                int directionalSourceIndexComp = Sorting.compare(indices[n1s.getIndex()], indices[n2s.getIndex()]);

                if (directionalSourceIndexComp != 0) {
                    // source nodes do not match->return directional index compare
                    return directionalSourceIndexComp;
                }

                int startEndPointsComp
                        = Sorting.compare(gse1.getSourcePoint(ese1).y, gse1.getSourcePoint(ese2).y);

                if (startEndPointsComp == 0) {
                    return Sorting.compare(gse1.getTargetPoint(ese1).y, gse1.getTargetPoint(ese2).y);
                } else {
                    return startEndPointsComp;
                }

            // Order: source node rank, source-end bottomPriority, target node rank, target-end
            // topPriority; the result is 0 only when all four tie.
            case MODE_POSITION_FIRST:
                Edge mse1 = (Edge) o1;
                Edge mse2 = (Edge) o2;
                Graph gmse1 = (Graph) mse1.getGraph();

                Node mn1 = mse1.getSource();
                Node mn2 = mse2.getSource();
                int index1 = indices[mn1.getIndex()];
                int index2 = indices[mn2.getIndex()];

                int comp1 = Sorting.compare(index1, index2);
                if (comp1 == 0) {
                    int comp2 = Sorting.compare(bottomPriority(ByteFlag.sourceFlag(gmse1, mse1), gmse1.getSourcePoint(mse1)),
                            bottomPriority(ByteFlag.sourceFlag(gmse1, mse2), gmse1.getSourcePoint(mse2)));
                    if (comp2 == 0) {
                        int comp3 = Sorting.compare(indices[mse1.getTarget().getIndex()], indices[mse2.getTarget().getIndex()]);
                        if (comp3 == 0) {
                            int comp4 = Sorting.compare(topPriority(ByteFlag.targetFlag(gmse1, mse1), gmse1.getTargetPoint(mse1)),
                                    topPriority(ByteFlag.targetFlag(gmse1, mse2), gmse1.getTargetPoint(mse2)));
                            if (comp4 == 0) {
                                return 0;
                            } else {
                                return comp4;
                            }
                        } else {
                            return comp3;
                        }
                    } else {
                        return comp2;
                    }
                } else {
                    return comp1;
                }
            // Same four keys as MODE_POSITION_FIRST with the ends swapped: target rank, target-end
            // topPriority, source rank, source-end bottomPriority.
            case MODE_SIZE_FIRST:
                Edge pe1 = (Edge) o1;
                Edge pe2 = (Edge) o2;
                Graph pge1 = (Graph) pe1.getGraph();

                Node pn1 = pe1.getTarget();
                Node pn2 = pe2.getTarget();

                int comp0 = Sorting.compare(indices[pn1.getIndex()], indices[pn2.getIndex()]);
                if (comp0 == 0) {
                    int comp3 = Sorting.compare(topPriority(ByteFlag.targetFlag(pge1, pe1), pge1.getTargetPoint(pe1)),
                            topPriority(ByteFlag.targetFlag(pge1, pe2), pge1.getTargetPoint(pe2)));
                    if (comp3 == 0) {
                        int comp01 = Sorting.compare(indices[pe1.getSource().getIndex()], indices[pe2.getSource().getIndex()]);
                        if (comp01 == 0) {
                            return Sorting.compare(bottomPriority(ByteFlag.sourceFlag(pge1, pe1), pge1.getSourcePoint(pe1)),
                                    bottomPriority(ByteFlag.sourceFlag(pge1, pe2), pge1.getSourcePoint(pe2)));

                        } else {
                            return comp01;
                        }
                    } else {
                        return comp3;
                    }
                } else {
                    return comp0;
                }

            default:
                throw new IllegalStateException("Unknown mode " + mode);
        }
    }

    /**
     * Turns a flag and point into a sort key, used above for target ends. A null flag gives 0, and
     * an unset flag uses 0 for both coordinates. A start flag gives 10000 minus the truncated x,
     * an end flag -10000 plus it, a before flag -20000 minus the truncated y, and any other flag
     * the truncated y itself. For example, a set start flag at x 3.7 gives 10000 - 3 = 9997, and
     * an unset before flag gives -20000. The checks run in that order, so a flag reporting both
     * start and end counts as start. Each catch only rethrows, so exceptions pass through
     * unchanged.
     */
    public final static int topPriority(ByteFlag flag, Point p) {
        final int intDistance;
        try {
            if (flag == null) return 0;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        try {
            intDistance = flag.isSet() ? (int) p.y : 0;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        final int intPriority;
        try {
            intPriority = flag.isSet() ? (int) p.x : 0;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        try {
            if (flag.isStart()) return 10000 - intPriority;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        try {
            if (flag.isEnd()) return -10000 + intPriority;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        try {
            if (flag.isBefore()) return -20000 - intDistance;
            return intDistance;
        } catch (IllegalStateException ise) {
            throw ise;
        }
    }

    /**
     * Counterpart of topPriority for source ends: null gives 0, a start flag 10000 plus the
     * truncated x, an end flag -10000 minus it, an after flag -20000 minus the truncated y, and
     * any other flag the truncated y. A set end flag at x 4 gives -10004; a plain set flag at y
     * -2.5 gives -2.
     */
    public final static int bottomPriority(ByteFlag flag, Point p) {
        try {
            if (flag == null) return 0;
        } catch (IllegalStateException ise) {
            throw ise;
        }
        final int intDistance;
        try {
            intDistance = flag.isSet() ? (int) p.y : 0;
            final int intPriority = flag.isSet() ? (int) p.x : 0;
            if (flag.isStart()) return 10000 + intPriority;
            if (flag.isEnd()) return -10000 - intPriority;
            if (flag.isAfter()) return -20000 - intDistance;
            return intDistance;
        } catch (IllegalStateException ise) {
            throw ise;
        }
    }

    /**
     * Compares the indices array by reference, not by contents, so two comparators built from
     * equal but separate arrays are unequal.
     */
    public boolean equals(Object o) {
        try {
            if (!(o instanceof OrderingComparator)) {
                return false;
            } else {
                return (this == o) || ((indices == ((OrderingComparator) o).indices)
                        && (mode == ((OrderingComparator) o).mode));
            }
        } catch (IllegalStateException ise) {
            throw ise;
        }
    }

    /**
     * Uses the array's identity hash, which agrees with the reference comparison in equals.
     */
    public int hashCode() {
        try {
            return 31 * (indices == null ? 0 : indices.hashCode()) + mode;
        } catch (IllegalStateException ise) {
            throw ise;
        }
    }


}
