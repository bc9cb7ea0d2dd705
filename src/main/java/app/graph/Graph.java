/*
 * Keeps a directed graph as two slot lists, one of visible nodes and one of visible edges, while
 * each Node keeps its own ordered out- and in-lists of edges. Hiding or removing an element nulls
 * its slot and sets a gap flag. packNodes or packEdges then compacts the slots and renumbers
 * indices only when an ordered view is next asked for, so a removal shifts nothing. Hidden and
 * removed elements differ only by their removed flag: reinsertion accepts both, unhiding only
 * hidden ones. Data providers, marked nodes and created maps live in separate collections that no
 * structural change touches.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/** A directed graph: nodes, edges, hiding, data-provider registry and node/edge maps. */
public class Graph {

    /** Visible nodes by index; a hidden or removed node leaves a null slot until the next pack. */
    private final ArrayList nodeSlots = new ArrayList();
    /**
     * Counts the non-null entries in nodeSlots, so it stays correct while gaps exist; nodeGaps
     * says whether a pack is pending.
     */
    private int nodeCount;
    private boolean nodeGaps;

    /** Visible edges by index, with null slots like nodeSlots. */
    private final ArrayList edgeSlots = new ArrayList();
    /**
     * Counts the non-null entries in edgeSlots; edgeGaps plays the same role as nodeGaps.
     */
    private int edgeCount;
    private boolean edgeGaps;

    /**
     * Data providers by key; a second add under the same key replaces the first.
     */
    private final HashMap providers = new HashMap();
    /**
     * Marked nodes; hiding or removing a node leaves its mark in place.
     */
    private final HashSet marks = new HashSet();
    /**
     * Maps handed out by createNodeMap and createEdgeMap, held until disposed and found by
     * identity.
     */
    private final ArrayList liveMaps = new ArrayList();
    /**
     * Set only by createEdgeAt and kept even after that edge is hidden or removed.
     */
    private Edge lastCreated;

    public Graph() {
    }

    // ---- creating and changing structure

    public Node createNode() {
        Node v = new Node();
        attachNode(v);
        return v;
    }

    public Edge createEdge(Node v, Node w) {
        // With both reference edges null, e is appended to v's out-list and to w's in-list.
        return createEdgeAt(v, null, w, null, 0, 0);
    }

    public Edge connect(Node v, Node w) {
        return createEdge(v, w);
    }

    /** Creates v->w next to refAtV in v's out-list and refAtW in w's in-list (d: 0 after, 1 before). */
    public Edge createEdgeAt(Node v, Edge refAtV, Node w, Edge refAtW, int dv, int dw) {
        // Any d other than 0 places e before its reference edge. refAtV must be in v's out-list
        // and refAtW in w's in-list, since the insertion relinks their neighbours.
        Edge e = new Edge(v, w);
        v.insertOut(e, refAtV, dv);
        w.insertIn(e, refAtW, dw);
        // The edge takes the next slot at the end of the edge order, after any gaps.
        addEdgeSlot(e);
        lastCreated = e;
        return e;
    }

    /** Makes e the edge e1.source() -> e2.target(), placed next to e1 and e2 as in createEdgeAt. */
    public void relink(Edge e, Edge e1, Edge e2, int d1, int d2) {
        Node v = e1.source;
        Node w = e2.target;
        // e must be linked in its current ends' lists here: the unlinks join its neighbours and
        // lower those nodes' counts before e joins the new lists.
        e.source.unlinkOut(e);
        e.target.unlinkIn(e);
        e.source = v;
        e.target = w;
        v.insertOut(e, e1, d1);
        w.insertIn(e, e2, d2);
    }

    /** Gives e new ends; a changed end moves e to the end of the new node's list. */
    public void changeEdge(Edge e, Node v, Node w) {
        // A hidden or removed edge is in no list, so only its ends change; a later reinsertion
        // links it at the new ends.
        if (e.graph == null) {
            e.source = v;
            e.target = w;
            return;
        }
        // An unchanged end keeps e's position. For example, changeEdge(e, a, c) on a->b leaves e
        // in place in a's out-list and appends it to c's in-list.
        if (v != e.source) {
            e.source.unlinkOut(e);
            e.source = v;
            v.insertOut(e, null, 0);
        }
        if (w != e.target) {
            e.target.unlinkIn(e);
            e.target = w;
            w.insertIn(e, null, 0);
        }
    }

    public void reconnect(Edge e, Node v, Node w) {
        changeEdge(e, v, w);
    }

    public void joinEdge(Edge e, Node v, Node w) {
        changeEdge(e, v, w);
    }

    public void setSource(Edge e, Node v) {
        changeEdge(e, v, e.target);
    }

    public void setTarget(Edge e, Node w) {
        changeEdge(e, e.source, w);
    }

    public Node sourceNodeOf(Edge e) {
        return e.source;
    }

    public Node targetNodeOf(Edge e) {
        return e.target;
    }

    public void reverseEdge(Edge e) {
        // Swapping the ends runs both branches of changeEdge. For a->b, e leaves a's out-list for
        // the end of b's, then leaves b's in-list for the end of a's. A self-loop is left
        // untouched.
        changeEdge(e, e.target, e.source);
    }

    public void reverse(Edge e) {
        reverseEdge(e);
    }

    // ---- removing and reinserting

    /** Removes v and its edges; they come back only through reinsertNode / reinsertEdge. */
    public void removeNode(Node v) {
        // allEdges lists a self-loop twice; the graph check below unlinks it only once.
        Edge[] all = v.allEdges();
        for (int i = 0; i < all.length; i++) {
            if (all[i].graph != null) {
                // Each edge is marked removed and kept out of hiddenEdges, so unhideEdge rejects
                // it and reinsertEdge accepts it.
                unlinkEdge(all[i], true);
            }
        }
        // If v was already hidden, its lists are empty here and detachNode only turns the hidden
        // state into removed.
        detachNode(v, true);
    }

    public void removeEdge(Edge e) {
        unlinkEdge(e, true);
    }

    public void removeDummyEdge(Edge e) {
        removeEdge(e);
    }

    /** Appends v (removed or hidden) again, with the edges that were hidden with it. */
    public void reinsertNode(Node v) {
        // A visible node is left as it is, so a second call changes nothing.
        if (v.graph != null) {
            return;
        }
        // attachNode runs first so that v counts as visible in the end checks below. v gets a new
        // slot at the end of the node order, not its old index.
        attachNode(v);
        // The list is copied and cleared first, so each hidden edge is either linked or handed to
        // its still-hidden end, and none stays behind in v's list.
        Object[] hidden = v.hiddenEdges.toArray();
        v.hiddenEdges.clear();
        for (int i = 0; i < hidden.length; i++) {
            Edge e = (Edge) hidden[i];
            // Skips edges already linked again through reinsertEdge or unhideEdge, and edges
            // removed since they were hidden.
            if (e.graph != null || e.removed) {
                continue;
            }
            // other is the end that is still hidden, or null when both ends are visible. For
            // example, hide a, then b, with an edge a->b: the edge sits in a's list; unhiding a
            // moves it to b's list, and unhiding b links it.
            Node other = e.source.graph == null ? e.source : (e.target.graph == null ? e.target : null);
            if (other == null) {
                linkEdge(e);
            } else if (!other.removed) {
                // An edge whose other end is removed is dropped here and stays out of the graph
                // until reinsertEdge.
                other.hiddenEdges.add(e);
            }
        }
    }

    public void reInsertNode(Node v) {
        reinsertNode(v);
    }

    /** Appends e (removed or hidden) again at the end of the edge order and of both lists. */
    public void reinsertEdge(Edge e) {
        if (e.graph != null) {
            return;
        }
        // linkEdge appends e at the ends it currently holds and clears its removed flag.
        linkEdge(e);
    }

    public void reInsertEdge(Edge e) {
        reinsertEdge(e);
    }

    // ---- hiding

    /** Hides v together with its edges; unhideNode brings back those whose other end is visible. */
    public void hideNode(Node v) {
        if (v.graph == null) {
            return;
        }
        // A self-loop appears twice in the array; the graph check keeps it from being unlinked or
        // recorded twice.
        Edge[] all = v.allEdges();
        for (int i = 0; i < all.length; i++) {
            if (all[i].graph != null) {
                // Passing false keeps removed clear, so unhideNode and unhideEdge accept the edge
                // later.
                unlinkEdge(all[i], false);
                v.hiddenEdges.add(all[i]);
            }
        }
        detachNode(v, false);
    }

    public void hide(Node v) {
        hideNode(v);
    }

    public void unhideNode(Node v) {
        // A removed node stays out; only reinsertNode brings it back.
        if (!v.removed) {
            reinsertNode(v);
        }
    }

    public void unhide(Node v) {
        unhideNode(v);
    }

    public void hideEdge(Edge e) {
        unlinkEdge(e, false);
    }

    public void hide(Edge e) {
        hideEdge(e);
    }

    public void detach(Edge e) {
        hideEdge(e);
    }

    public void detach(Node v) {
        hideNode(v);
    }

    public void detachEdge(Edge e) {
        hideEdge(e);
    }

    public void unhideEdge(Edge e) {
        // Only an edge that is hidden and not removed is linked again.
        if (e.graph == null && !e.removed) {
            linkEdge(e);
        }
    }

    public void unhide(Edge e) {
        unhideEdge(e);
    }

    public void attach(Edge e) {
        unhideEdge(e);
    }

    public void attachEdge(Edge e) {
        unhideEdge(e);
    }

    public boolean isAttached(Edge e) {
        return e.graph == this;
    }

    public boolean contains(Edge e) {
        return isAttached(e);
    }

    public boolean containsEdge(Edge e) {
        return isAttached(e);
    }

    public boolean containsNode(Node v) {
        return v.graph == this;
    }

    /** Structure needs no refresh; kept for callers that re-validate an edge. */
    public void refreshEdge(Edge e) {
    }

    // ---- counts and access

    public int nodeCount() {
        return nodeCount;
    }

    public int order() {
        return nodeCount();
    }

    public int getNodeCount() {
        return nodeCount();
    }

    public int edgeCount() {
        return edgeCount;
    }

    public int getEdgeCount() {
        return edgeCount();
    }

    public boolean isEmpty() {
        return nodeCount == 0;
    }

    public boolean isDirected() {
        return true;
    }

    public Node firstNode() {
        // Packing makes slot 0 and slot nodeCount - 1 the first and last visible nodes; without it
        // either slot could be a null gap.
        packNodes();
        return nodeCount == 0 ? null : (Node) nodeSlots.get(0);
    }

    public Node lastNode() {
        packNodes();
        return nodeCount == 0 ? null : (Node) nodeSlots.get(nodeCount - 1);
    }

    public Node[] getNodeArray() {
        packNodes();
        // After packing, the list holds exactly nodeCount nodes, so the array is a full copy that
        // later changes do not alter.
        return (Node[]) nodeSlots.toArray(new Node[nodeCount]);
    }

    public Node[] getNodes() {
        return getNodeArray();
    }

    public Edge[] getEdgeArray() {
        packEdges();
        return (Edge[]) edgeSlots.toArray(new Edge[edgeCount]);
    }

    public Edge[] edgeArray() {
        return getEdgeArray();
    }

    public Cursor nodes() {
        // The cursor is built on the fresh array from getNodeArray, not on nodeSlots.
        return new ArrayCursor.Nodes(getNodeArray());
    }

    public Cursor nodeCursor() {
        return nodes();
    }

    public Cursor getNodeCursor() {
        return nodes();
    }

    public EdgeCursor edges() {
        return new ArrayCursor.Edges(getEdgeArray());
    }

    public EdgeCursor edgeCursor() {
        return edges();
    }

    public EdgeCursor getEdgeCursor() {
        return edges();
    }

    /** An iterator over a snapshot of the nodes. */
    public Iterator nodeObjects() {
        return Arrays.asList(getNodeArray()).iterator();
    }

    public Iterator iterator() {
        return nodeObjects();
    }

    public EdgeList getEdgeList() {
        Edge[] all = getEdgeArray();
        EdgeList list = new EdgeList();
        for (int i = 0; i < all.length; i++) {
            list.add(all[i]);
        }
        return list;
    }

    /** The edge created last, or null. */
    public Edge getSentinelEdge() {
        return lastCreated;
    }

    /** Reorders the nodes by c and renumbers them. */
    public void sortNodes(Comparator c) {
        // getNodeArray packs first, so the first nodeCount slots are exactly the positions
        // overwritten below.
        Node[] all = getNodeArray();
        Arrays.sort(all, c);
        for (int i = 0; i < all.length; i++) {
            // Indices are reassigned so that index() follows the sorted order.
            all[i].index = i;
            nodeSlots.set(i, all[i]);
        }
    }

    // ---- data providers

    public BoolDataProvider getDataProvider(Object key) {
        return (BoolDataProvider) providers.get(key);
    }

    public BoolDataProvider getProvider(Object key) {
        return getDataProvider(key);
    }

    public BoolDataProvider dataProvider(Object key) {
        return getDataProvider(key);
    }

    public BoolDataProvider get(Object key) {
        return getDataProvider(key);
    }

    /** The keys of the registered data providers. */
    public java.util.Set getDataProviderKeys() {
        // Returns a copy, so changing the returned set does not change the registry.
        return new java.util.HashSet(providers.keySet());
    }

    public void addDataProvider(Object key, BoolDataProvider dp) {
        providers.put(key, dp);
    }

    public void setDataProvider(Object key, BoolDataProvider dp) {
        addDataProvider(key, dp);
    }

    public void setProvider(Object key, BoolDataProvider dp) {
        addDataProvider(key, dp);
    }

    public void putProvider(Object key, BoolDataProvider dp) {
        addDataProvider(key, dp);
    }

    public void setData(Object key, BoolDataProvider dp) {
        addDataProvider(key, dp);
    }

    public void put(Object key, BoolDataProvider dp) {
        addDataProvider(key, dp);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    public void removeProvider(Object key) {
        removeDataProvider(key);
    }

    public void removeData(Object key) {
        removeDataProvider(key);
    }

    public void remove(Object key) {
        removeDataProvider(key);
    }

    // ---- maps

    public NodeMap createNodeMap() {
        // A single DataMap type serves as both node map and edge map; it is tracked in liveMaps
        // until disposed.
        NodeMap m = new DataMap();
        liveMaps.add(m);
        return m;
    }

    public NodeMap getNodeMap() {
        return createNodeMap();
    }

    public EdgeMap createEdgeMap() {
        EdgeMap m = new DataMap();
        liveMaps.add(m);
        return m;
    }

    public EdgeMap getEdgeMap() {
        return createEdgeMap();
    }

    public EdgeMap createEdgeLinks() {
        return createEdgeMap();
    }

    /** Forgets the map; its contents stay as they are. */
    public void disposeNodeMap(NodeMap m) {
        forget(m);
    }

    public void releaseNodeMap(NodeMap m) {
        disposeNodeMap(m);
    }

    public void setNodeMap(NodeMap m) {
        disposeNodeMap(m);
    }

    public void applyMap(NodeMap m) {
        disposeNodeMap(m);
    }

    public void applyOffsets(NodeMap m) {
        disposeNodeMap(m);
    }

    public void dispose(NodeMap m) {
        disposeNodeMap(m);
    }

    /** Forgets the map; its contents stay as they are. */
    public void disposeEdgeMap(EdgeMap m) {
        forget(m);
    }

    public void disposeMap(EdgeMap m) {
        disposeEdgeMap(m);
    }

    public void setEdgeMap(EdgeMap m) {
        disposeEdgeMap(m);
    }

    public void disposeEdgeLinks(EdgeMap m) {
        disposeEdgeMap(m);
    }

    public void dispose(EdgeMap m) {
        disposeEdgeMap(m);
    }

    // ---- marks

    public void mark(Node v) {
        marks.add(v);
    }

    public void unmark(Node v) {
        marks.remove(v);
    }

    public boolean isMarked(Node v) {
        return marks.contains(v);
    }

    // ---- internals

    private void forget(Object m) {
        // Searches from the newest map and drops only the first identical entry; an unknown map is
        // ignored.
        for (int i = liveMaps.size() - 1; i >= 0; i--) {
            if (liveMaps.get(i) == m) {
                liveMaps.remove(i);
                return;
            }
        }
    }

    private void attachNode(Node v) {
        v.graph = this;
        v.removed = false;
        // The node takes the next slot at the end, after any gaps, so reinsertion appends instead
        // of restoring an old position.
        v.index = nodeSlots.size();
        nodeSlots.add(v);
        nodeCount++;
    }

    private void detachNode(Node v, boolean remove) {
        // For an already detached node, a hidden node can become removed here, but a removed one
        // never goes back to hidden.
        if (v.graph == null) {
            v.removed = v.removed || remove;
            return;
        }
        // The slot is nulled rather than removed, which keeps the other nodes' indices valid until
        // the next pack.
        nodeSlots.set(v.index, null);
        nodeGaps = true;
        nodeCount--;
        v.graph = null;
        v.removed = remove;
    }

    /** Appends e at the end of the edge order and of its ends' lists. */
    private void linkEdge(Edge e) {
        e.source.insertOut(e, null, 0);
        e.target.insertIn(e, null, 0);
        // Clearing removed is what lets a removed edge come back through reinsertEdge.
        e.removed = false;
        addEdgeSlot(e);
    }

    private void addEdgeSlot(Edge e) {
        e.graph = this;
        e.index = edgeSlots.size();
        edgeSlots.add(e);
        edgeCount++;
    }

    private void unlinkEdge(Edge e, boolean remove) {
        if (e.graph == null) {
            e.removed = e.removed || remove;
            return;
        }
        e.source.unlinkOut(e);
        e.target.unlinkIn(e);
        // Edges use the same null-slot scheme as nodes.
        edgeSlots.set(e.index, null);
        edgeGaps = true;
        edgeCount--;
        e.graph = null;
        e.removed = remove;
    }

    /** Drops the null slots left by hidden or removed nodes and renumbers the rest. */
    void packNodes() {
        if (!nodeGaps) {
            return;
        }
        // For example, slots [a, null, b] become [a, b] with indices 0 and 1, and the surplus tail
        // is cut off by subList.
        int j = 0;
        for (int i = 0; i < nodeSlots.size(); i++) {
            Node v = (Node) nodeSlots.get(i);
            if (v != null) {
                v.index = j;
                nodeSlots.set(j++, v);
            }
        }
        nodeSlots.subList(j, nodeSlots.size()).clear();
        nodeGaps = false;
    }

    /** Drops the null slots left by hidden or removed edges and renumbers the rest. */
    void packEdges() {
        if (!edgeGaps) {
            return;
        }
        int j = 0;
        for (int i = 0; i < edgeSlots.size(); i++) {
            Edge e = (Edge) edgeSlots.get(i);
            if (e != null) {
                e.index = j;
                edgeSlots.set(j++, e);
            }
        }
        edgeSlots.subList(j, edgeSlots.size()).clear();
        edgeGaps = false;
    }
}
