/*
 * Orders edges by the positions their target nodes hold in nodePos, an array indexed by node index
 * that must cover every target it is asked about.
 */
package app.layout2;

import app.graph.Edge;
import app.util.Sorting;

import java.util.Comparator;

class NodePositionComparator implements Comparator {

    private final SequenceSorter owner;
    private final int[] nodePos;

    NodePositionComparator(SequenceSorter sortMgr, int[] nodePos) {
        owner = sortMgr;
        this.nodePos = nodePos;
    }

    public int compare(Object o1, Object o2) {
        int i1 = nodePos[((Edge)o1).target().index()];
        int i2 = nodePos[((Edge)o2).target().index()];
        return Sorting.compareInts(i1, i2);
    }
}
