/*
 * Orders plain nodes and group nodes by swim lane. A node occupies the single lane read from
 * val$swimLaneArray; a group occupies the lanes from val$gBeginSLIndex to val$gEndSLIndex at its
 * index. Items whose ranges lie wholly apart sort by position, and overlapping items compare as
 * equal except where one only touches the other's edge lane.
 */
package app.layout.edges;

import app.graph.Node;
import app.util.Sorting;

class SwimLaneComparator implements OrderedComparator {
    private final int[] val$swimLaneArray;
    private final int[] val$gBeginSLIndex;
    private final int[] val$gEndSLIndex;
    private final GroupingSupport this$0;

    SwimLaneComparator(GroupingSupport groupingSupport, int[] iArr, int[] iArr2, int[] iArr3) {
        this.this$0 = groupingSupport;
        this.val$swimLaneArray = iArr;
        this.val$gBeginSLIndex = iArr2;
        this.val$gEndSLIndex = iArr3;
    }

    @Override
    public int compare(Object o1, Object o2) {
        boolean abort = LayoutFlags.abort;
        int node1Begin;
        int node1End;
        boolean nG;
        first:
        {
            if (o1 instanceof Node) {
                node1Begin = this.val$swimLaneArray[((Node) o1).getIndex()];
                node1End = node1Begin;
                nG = false;
                if (!abort) {
                    break first;
                }
            }
            GroupNode groupNode = (GroupNode) o1;
            node1Begin = this.val$gBeginSLIndex[groupNode.index];
            node1End = this.val$gEndSLIndex[groupNode.index];
            // A group whose begin and end lanes match counts as a single-lane item, like a plain
            // node.
            nG = node1Begin != node1End;
        }

        int node2Begin;
        int node2End;
        boolean nG2;
        second:
        {
            if (o2 instanceof Node) {
                node2Begin = this.val$swimLaneArray[((Node) o2).getIndex()];
                node2End = node2Begin;
                nG2 = false;
                if (!abort) {
                    break second;
                }
            }
            GroupNode groupNode2 = (GroupNode) o2;
            node2Begin = this.val$gBeginSLIndex[groupNode2.index];
            node2End = this.val$gEndSLIndex[groupNode2.index];
            nG2 = node2Begin != node2End;
        }

        // Two single-lane items compare by lane number alone.
        if (!nG && !nG2) {
            return Sorting.compare(node1End, node2End);
        }
        if (node1End < node2Begin) {
            return -1;
        }
        if (node2End < node1Begin) {
            return 1;
        }
        if (nG && nG2) {
            if (node1End <= node2Begin) {
                return -1;
            }
            if (node2End <= node1Begin) {
                return 1;
            }
            return 0;
        }
        // One item spans several lanes and the other sits in one lane. Sharing the group's last
        // lane puts the single item after the group, and sharing its first lane puts it before.
        // Example: a group over lanes 2 to 5 against a node in lane 5 returns -1, so the group
        // comes first; a node in lane 3 returns 0.
        if (nG) {
            if (node2Begin >= node1End) {
                return -1;
            }
            return node2End <= node1Begin ? 1 : 0;
        }
        if (node1Begin >= node2End) {
            return 1;
        }
        return node1End <= node2Begin ? -1 : 0;
    }
}
