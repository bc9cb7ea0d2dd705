/*
 * Holds one node's incident edges as two doubly linked lists: out-edges are chained through
 * Edge.outNext/outPrev and in-edges through inNext/inPrev, with a head, tail and count for each.
 * Structural changes go through insertOut, insertIn, unlinkOut and unlinkIn, which keep heads,
 * tails and counts in step. The public queries walk these lists or copy them into fresh arrays for
 * cursors. Graph sets the graph, index and removed fields as the node is attached, hidden or
 * removed.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** A graph node with an ordered list of outgoing and of incoming edges. */
public class Node {

    /** The graph while the node is visible, null while hidden or removed. */
    Graph graph;

    /** Position in the graph's node order (dense once the graph has packed its order). */
    int index;

    /** True after removeNode, until reinsertNode. */
    boolean removed;

    /** The edges hidden together with this node. */
    final ArrayList hiddenEdges = new ArrayList();

    /**
     * Head and tail of the out-list; both are null exactly when outCount is 0.
     */
    Edge firstOut;
    Edge lastOut;
    /**
     * Head and tail of the in-list; both are null exactly when inCount is 0.
     */
    Edge firstIn;
    Edge lastIn;
    /**
     * List lengths, kept by the insert and unlink methods; the edge arrays are sized from them, so
     * each count must match its list.
     */
    int outCount;
    int inCount;

    /** Work items still open on this node in a placement run (diagram.graph.Graph tracks them). */
    int remaining;

    Node() {
    }

    public int remaining() {
        return remaining;
    }

    public void setRemaining(int count) {
        remaining = count;
    }

    // ---- index and owner

    public int index() {
        // Indices are only dense after packing, so the graph packs first; a hidden or removed node
        // returns the index it had last.
        if (graph != null) {
            graph.packNodes();
        }
        return index;
    }

    public int getIndex() {
        return index();
    }

    public int getCoordinate() {
        return index();
    }

    public int getRank() {
        return index();
    }

    public Graph getGraph() {
        return graph;
    }

    public Graph owner() {
        return getGraph();
    }

    public Graph getLayout() {
        return getGraph();
    }

    public String getName() {
        // Built from index(), so the name can change when an earlier node is hidden or removed and
        // the graph packs.
        return "n" + index();
    }

    // ---- degrees

    public int degree() {
        // A self-loop is in both lists and counts twice.
        return outCount + inCount;
    }

    public int getDegree() {
        return degree();
    }

    public int inDegree() {
        return inCount;
    }

    public int getInDegree() {
        return inDegree();
    }

    public int outDegree() {
        return outCount;
    }

    public int getOutDegree() {
        return outDegree();
    }

    public int childCount() {
        return outDegree();
    }

    // ---- first and last edges

    public Edge firstOutEdge() {
        return firstOut;
    }

    public Edge getFirstOutEdge() {
        return firstOutEdge();
    }

    public Edge lastOutEdge() {
        return lastOut;
    }

    public Edge firstInEdge() {
        return firstIn;
    }

    public Edge getFirstInEdge() {
        return firstInEdge();
    }

    public Edge lastInEdge() {
        return lastIn;
    }

    public Edge firstEdge() {
        // Matches the start of allEdges: the first out-edge, or else the first in-edge.
        return firstOut != null ? firstOut : firstIn;
    }

    public Edge getFirstEdge() {
        return firstEdge();
    }

    public Edge lastEdge() {
        // Matches the end of allEdges: the last in-edge, or else the last out-edge.
        return lastIn != null ? lastIn : lastOut;
    }

    public Edge getLastEdge() {
        return lastEdge();
    }

    public Node firstChild() {
        return firstOut == null ? null : firstOut.target;
    }

    public Edge edgeTo(Node w) {
        // A linear walk of the out-list; returns the first edge to w in list order, or null if
        // there is none.
        for (Edge e = firstOut; e != null; e = e.outNext) {
            if (e.target == w) {
                return e;
            }
        }
        return null;
    }

    public Edge getEdgeTo(Node w) {
        return edgeTo(w);
    }

    public Edge edgeFrom(Node w) {
        for (Edge e = firstIn; e != null; e = e.inNext) {
            if (e.source == w) {
                return e;
            }
        }
        return null;
    }

    // ---- cursors (snapshots)

    public EdgeCursor edges() {
        return new ArrayCursor.Edges(allEdges());
    }

    public EdgeCursor incidentEdges() {
        return edges();
    }

    public EdgeCursor inEdges() {
        return new ArrayCursor.Edges(inEdgeArray());
    }

    public EdgeCursor outEdges() {
        return new ArrayCursor.Edges(outEdgeArray());
    }

    public Cursor successors() {
        // There is one entry per edge, so a node reached by two parallel edges appears twice.
        Edge[] out = outEdgeArray();
        Node[] result = new Node[out.length];
        for (int j = 0; j < out.length; j++) {
            result[j] = out[j].target;
        }
        return new ArrayCursor.Nodes(result);
    }

    public Cursor childCursor() {
        return successors();
    }

    public Cursor predecessors() {
        Edge[] in = inEdgeArray();
        Node[] result = new Node[in.length];
        for (int j = 0; j < in.length; j++) {
            result[j] = in[j].source;
        }
        return new ArrayCursor.Nodes(result);
    }

    public Cursor neighbors() {
        Edge[] all = allEdges();
        Node[] result = new Node[all.length];
        for (int j = 0; j < all.length; j++) {
            // opposite gives the other end; a self-loop yields this node twice, once from each
            // list.
            result[j] = all[j].opposite(this);
        }
        return new ArrayCursor.Nodes(result);
    }

    public Cursor neighbourCursor() {
        return neighbors();
    }

    public Cursor adjacentCursor() {
        return neighbors();
    }

    // ---- sorting

    public void sortOutEdges(Comparator c) {
        Edge[] out = outEdgeArray();
        Arrays.sort(out, c);
        // Head, tail and count are reset because insertOut appends after lastOut and increments
        // outCount; the sorted edges are then appended one by one.
        firstOut = null;
        lastOut = null;
        outCount = 0;
        for (int j = 0; j < out.length; j++) {
            insertOut(out[j], null, 0);
        }
    }

    public void sortInEdges(Comparator c) {
        Edge[] in = inEdgeArray();
        Arrays.sort(in, c);
        firstIn = null;
        lastIn = null;
        inCount = 0;
        for (int j = 0; j < in.length; j++) {
            insertIn(in[j], null, 0);
        }
    }

    // ---- list maintenance (used by Graph)

    Edge[] outEdgeArray() {
        // The walk fills exactly outCount cells only while the count matches the list.
        Edge[] result = new Edge[outCount];
        int j = 0;
        for (Edge e = firstOut; e != null; e = e.outNext) {
            result[j++] = e;
        }
        return result;
    }

    Edge[] inEdgeArray() {
        Edge[] result = new Edge[inCount];
        int j = 0;
        for (Edge e = firstIn; e != null; e = e.inNext) {
            result[j++] = e;
        }
        return result;
    }

    /** Out-edges, then in-edges (a self-loop appears twice). */
    Edge[] allEdges() {
        Edge[] result = new Edge[outCount + inCount];
        int j = 0;
        for (Edge e = firstOut; e != null; e = e.outNext) {
            result[j++] = e;
        }
        for (Edge e = firstIn; e != null; e = e.inNext) {
            result[j++] = e;
        }
        return result;
    }

    /** Links e into the out-list: after ref (d = 0) or before it (d = 1); a null ref appends. */
    void insertOut(Edge e, Edge ref, int d) {
        // A null reference means append: after the current tail, or as the sole element when the
        // list is empty.
        if (ref == null) {
            ref = lastOut;
            d = 0;
        }
        if (ref == null) {
            e.outPrev = null;
            e.outNext = null;
            firstOut = e;
            lastOut = e;
        } else if (d == 0) {
            // Inserting after ref, e takes ref's old successor, and if ref was the tail, e becomes
            // the tail. For example, inserting e after b in a,b,c gives a,b,e,c.
            e.outPrev = ref;
            e.outNext = ref.outNext;
            if (ref.outNext == null) {
                lastOut = e;
            } else {
                ref.outNext.outPrev = e;
            }
            ref.outNext = e;
        } else {
            // Any d other than 0 inserts before ref; if ref was the head, e becomes the head.
            e.outNext = ref;
            e.outPrev = ref.outPrev;
            if (ref.outPrev == null) {
                firstOut = e;
            } else {
                ref.outPrev.outNext = e;
            }
            ref.outPrev = e;
        }
        outCount++;
    }

    /** Links e into the in-list: after ref (d = 0) or before it (d = 1); a null ref appends. */
    void insertIn(Edge e, Edge ref, int d) {
        // Uses the same scheme as insertOut, applied to the in-list and its inNext/inPrev links.
        if (ref == null) {
            ref = lastIn;
            d = 0;
        }
        if (ref == null) {
            e.inPrev = null;
            e.inNext = null;
            firstIn = e;
            lastIn = e;
        } else if (d == 0) {
            e.inPrev = ref;
            e.inNext = ref.inNext;
            if (ref.inNext == null) {
                lastIn = e;
            } else {
                ref.inNext.inPrev = e;
            }
            ref.inNext = e;
        } else {
            e.inNext = ref;
            e.inPrev = ref.inPrev;
            if (ref.inPrev == null) {
                firstIn = e;
            } else {
                ref.inPrev.inNext = e;
            }
            ref.inPrev = e;
        }
        inCount++;
    }

    void unlinkOut(Edge e) {
        // e must be in this out-list: its neighbours are joined around it, and the head or tail
        // moves when e was at an end.
        if (e.outPrev == null) {
            firstOut = e.outNext;
        } else {
            e.outPrev.outNext = e.outNext;
        }
        if (e.outNext == null) {
            lastOut = e.outPrev;
        } else {
            e.outNext.outPrev = e.outPrev;
        }
        // e's links are cleared so it keeps no neighbour; the next insert sets them afresh.
        e.outPrev = null;
        e.outNext = null;
        outCount--;
    }

    void unlinkIn(Edge e) {
        // Same as unlinkOut, on the in-list.
        if (e.inPrev == null) {
            firstIn = e.inNext;
        } else {
            e.inPrev.inNext = e.inNext;
        }
        if (e.inNext == null) {
            lastIn = e.inPrev;
        } else {
            e.inNext.inPrev = e.inPrev;
        }
        e.inPrev = null;
        e.inNext = null;
        inCount--;
    }
}
