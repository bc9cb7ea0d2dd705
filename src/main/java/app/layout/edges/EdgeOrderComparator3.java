package app.layout.edges;

import app.graph.Edge;
import app.graph.Node;
import app.util.Ordered;
import app.util.Sorting;

import java.util.Comparator;

/**
 * Orders edges by their targets; a negative rank marks a node inserted into a split edge, ordered
 * through the piece that leaves it.
 */
final class EdgeOrderComparator3 implements Comparator, Ordered {
    final Comparator nodeComparator;
    final Comparator edgeComparator;
    final Comparator tieComparator;
    final int[] rank;

    EdgeOrderComparator3(int[] iArr, Comparator comparator, Comparator comparator2, Comparator comparator3) {
        this.rank = iArr;
        this.nodeComparator = comparator;
        this.edgeComparator = comparator2;
        this.tieComparator = comparator3;
    }

    @Override
    public int compare(Object object1, Object object2) {
        Edge edge = (Edge) object1;
        Edge edge2 = (Edge) object2;
        Node target1 = edge.getTarget();
        Node target2 = edge2.getTarget();
        // Edges into the same node fall back to edgeComparator, then tieComparator.
        if (target1 == target2) {
            int i = edgeComparator.compare(edge, edge2);
            if (i == 0) {
                return tieComparator.compare(edge, edge2);
            }
            return i;
        }
        // The sibling is the inserted node's out-edge, the other piece of the split edge; its
        // target is the split edge's other end.
        if (rank[target1.getIndex()] < 0) {
            // unranked target: use the other piece of the split edge instead
            Edge neighbor = target1.getFirstOutEdge();
            Node neighborSource = neighbor.getTarget();
            if (rank[target2.getIndex()] < 0) {
                Edge neighbor2 = target2.getFirstOutEdge();
                Node neighborSource2 = neighbor2.getTarget();
                int i3 = nodeComparator.compare(edge.getSource(), neighborSource);
                int i4 = nodeComparator.compare(edge2.getSource(), neighborSource2);
                // First separates edges by which side of their sibling's target they lie on, then
                // compares the siblings themselves.
                if (i3 < 0) {
                    if (i4 > 0) {
                        return 1;
                    }
                } else if (i4 < 0) {
                    return -1;
                }
                int i5 = nodeComparator.compare(neighborSource2, neighborSource);
                if (i5 == 0) {
                    int i6 = edgeComparator.compare(neighbor2, neighbor);
                    if (i6 == 0) {
                        int i7 = tieComparator.compare(neighbor2, neighbor);
                        if (i7 == 0) {
                            // Final tie-break by target index. Its direction follows the sign of
                            // i3, and it gives 0 when i3 is 0.
                            return Sorting.compare(target1.getIndex(), target2.getIndex()) * i3;
                        }
                        return i7;
                    }
                    return i6;
                }
                return i5;
            }
            // Here only edge's own source and its sibling's target decide the result.
            return nodeComparator.compare(neighborSource, edge.getSource());
        }
        // Mirror case: only edge2's source and its sibling's target decide.
        if (rank[target2.getIndex()] < 0) {
            Node source = target2.getFirstOutEdge().getTarget();
            return nodeComparator.compare(edge2.getSource(), source);
        }
        // Both targets ranked: the target nodes are compared directly.
        return nodeComparator.compare(target1, target2);
    }
}
