package app.layout.grouping;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The group hierarchy of a graph as its grouping DataProviders give it when the snapshot is taken.
 * The root of the hierarchy is represented by null: getRoot() returns it, and getChildren(null)
 * gives the top-level nodes.
 */
public class LayoutSnapshot {
    private Graph graph;
    /**
     * Node to its group; top-level nodes have no entry here.
     */
    private final Map parents = new HashMap();
    /**
     * Group to its direct children; the null key holds the top-level nodes, which HashMap allows.
     */
    private final Map children = new HashMap();
    /**
     * Node to its position in the node array at snapshot time.
     */
    private final Map indices = new HashMap();
    private final NodeList nodes = new NodeList();
    private BoolDataProvider groupDP;

    public LayoutSnapshot(Graph graph) {
        this.graph = graph;
        // Kept for isGroupNode; the id and parent providers are read only in this constructor.
        this.groupDP = graph.getDataProvider(GroupingKeys.groupKey);
        BoolDataProvider idDP = graph.getDataProvider(GroupingKeys.nodeIdKey);
        BoolDataProvider parentDP = graph.getDataProvider(GroupingKeys.parentNodeIdKey);
        Map byId = new HashMap();
        Node[] all = graph.getNodeArray();
        for (int i = 0; i < all.length; i++) {
            nodes.add(all[i]);
            indices.put(all[i], new Integer(i));
            // Without an id provider, each node is its own id. If two nodes share an id, the later
            // one holds the map entry.
            byId.put(idDP == null ? all[i] : idDP.get(all[i]), all[i]);
        }
        for (int i = 0; i < all.length; i++) {
            // Parents are read in a second loop, after every id is mapped, so a parent later in
            // the array is still found.
            Object parentId = parentDP == null ? null : parentDP.get(all[i]);
            // A parent id that matches no node makes the node top-level.
            Node parent = parentId == null ? null : (Node) byId.get(parentId);
            if (parent != null) {
                parents.put(all[i], parent);
            }
            // Every node goes into exactly one child list: its parent's, or the root's.
            childList(parent).add(all[i]);
        }
    }

    private NodeList childList(Node parent) {
        // Created on first use, so any node can be asked for; the new empty list stays in the map.
        NodeList list = (NodeList) children.get(parent);
        if (list == null) {
            list = new NodeList();
            children.put(parent, list);
        }
        return list;
    }

    public static boolean hasGroups(app.graph.Graph graph) {
        BoolDataProvider groupDP = graph.getDataProvider(GroupingKeys.groupKey);
        BoolDataProvider parentDP = graph.getDataProvider(GroupingKeys.parentNodeIdKey);
        // With neither provider there is no grouping information, so the graph counts as flat.
        if (groupDP == null && parentDP == null) {
            return false;
        }
        Node[] all = graph.getNodeArray();
        for (int i = 0; i < all.length; i++) {
            // One group node, or one node with any parent id, is enough, even when that id matches
            // no node.
            if ((groupDP != null && groupDP.getBool(all[i])) || (parentDP != null && parentDP.get(all[i]) != null)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGrouped(app.graph.Graph graph) { return hasGroups(graph); }
    public static boolean isFlat(app.graph.Graph graph) { return !hasGroups(graph); }
    /**
     * Here isEmpty means no groups, not no nodes.
     */
    public static boolean isEmpty(app.graph.Graph graph) { return isFlat(graph); }

    public boolean isGroupNode(Node n) {
        // Only the group provider decides; a node that has children but is not marked is not a
        // group node.
        return groupDP != null && groupDP.getBool(n);
    }

    /** Returns the group that contains n, or null for a top-level node. */
    public Node getParent(Node n) { return (Node) parents.get(n); }
    public Node groupOf(Node n) { return getParent(n); }
    public Node getGroup(Node n) { return getParent(n); }

    /** Returns true when n lies inside a group node. */
    public boolean isGrouped(Node n) { return parents.containsKey(n); }

    /** Returns the root of the hierarchy (null). */
    public Node getRoot() { return null; }

    /** Returns the direct children of the given group (of the root for null). */
    public NodeList getChildren(Node group) { return new NodeList(childList(group).nodes()); }

    /** Returns n and everything inside it. */
    public NodeList getDescendants(Node n) {
        NodeList result = new NodeList();
        // The root (null) is not added, so getDescendants(null) gives every node reachable from
        // the top level.
        if (n != null) {
            result.add(n);
        }
        addDescendants(n, result);
        return result;
    }

    private void addDescendants(Node parent, NodeList result) {
        for (Cursor c = childList(parent).nodes(); c.ok(); c.next()) {
            result.add(c.node());
            // Depth-first: each node is followed directly by its own descendants.
            addDescendants(c.node(), result);
        }
    }

    public NodeList groupMembers(Node n) { return getDescendants(n); }

    public NodeList getNodes() { return new NodeList(nodes.nodes()); }

    public int indexOf(Node n) {
        Integer i = (Integer) indices.get(n);
        // -1 for a node that was not in the graph when the snapshot was taken.
        return i == null ? -1 : i.intValue();
    }

    /** Returns the elements of a collection, or the object itself, as a list. */
    public EntryList entriesOf(Object o) {
        EntryList list = new EntryList();
        // A collection is flattened one level; anything else, null included, takes the else branch
        // as a single entry.
        if (o instanceof Collection) {
            list.addAll((Collection) o);
        } else {
            list.add(o);
        }
        return list;
    }

    /** Returns the edges that enter the group from outside. */
    public EdgeList incomingOf(Node group) { return borderEdges(group, true); }

    /** Returns the edges that leave the group. */
    public EdgeList outgoingOf(Node group) { return borderEdges(group, false); }

    private EdgeList borderEdges(Node group, boolean incoming) {
        // Descendants include the group itself, so edges at the group node count too.
        NodeList inside = getDescendants(group);
        EdgeList result = new EdgeList();
        // Walks the graph's current edges, not edges recorded at snapshot time.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node in = incoming ? e.target() : e.source();
            Node out = incoming ? e.source() : e.target();
            // Edges with both ends inside, or both ends outside, are skipped.
            if (inside.contains(in) && !inside.contains(out)) {
                result.add(e);
            }
        }
        return result;
    }

    public Graph getGraph() { return graph; }

    /** Forgets the snapshot. */
    public void dispose() {
        // Afterwards the snapshot reports no nodes, parents or children; the graph and the group
        // provider stay set.
        parents.clear();
        children.clear();
        indices.clear();
        nodes.clear();
    }

    /**
     * release and restore both do the same as dispose.
     */
    public void release() { dispose(); }
    public void restore() { dispose(); }
}
