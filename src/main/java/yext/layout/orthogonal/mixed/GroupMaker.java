package yext.layout.orthogonal.mixed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Iterator;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Graph;
import yext.layout.orthogonal.mixed.ports.PortAssigner;
import yext.layout.router.EdgeChangeListener;

/**
 * Builds the edge groups of the mixed layouter: at each node, the edges whose source (or target)
 * group provider gives the same id form one group, ordered by the key of their source node. Groups
 * of one edge are dropped. In port mode the ends of a group share one port.
 */
public class GroupMaker {
    private EdgeChangeListener listener;
    private boolean compactMode;
    private final EntryList groups = new EntryList();

    /**
     * The listener to tell about edges split or merged while groups are made or undone. The groups
     * share their ports through the port assigner and split no edge, so it is told nothing.
     */
    public void setEdgeListener(EdgeChangeListener listener) {
        this.listener = listener;
    }

    public EdgeChangeListener getEdgeListener() {
        return listener;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /** All groups made by the last createGroups, as GroupEdges. */
    public EntryList getGroups() {
        return groups;
    }

    /**
     * Makes the groups; edgeGroup gets for every node the EntryList of its GroupEdges. The side map
     * (read by the edge placer under PlacementSettings.SIDE_KEY) is left as it is.
     */
    public void createGroups(Graph graph, NodeMap edgeGroup, BoolDataProvider sourceKey,
            BoolDataProvider targetKey, NodeMap sideMap) {
        // Cleared first, so the list holds only the groups of this run.
        groups.clear();
        Node[] nodes = graph.getNodeArray();
        NodeKeyComparator order = new NodeKeyComparator(this, graph);
        for (int i = 0; i < nodes.length; i++) {
            Node n = nodes[i];
            // Insertion order keeps groups in the order their first edge appears at the node.
            LinkedHashMap byId = new LinkedHashMap();
            for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (e.source() == n && sourceKey != null && sourceKey.get(e) != null) {
                    // The prefixes keep source and target groups with the same id apart. A
                    // self-loop with both keys joins one group of each kind at the same node.
                    add(byId, n, "s" + sourceKey.get(e), Group.LAYER_FIRST).addSource(e);
                }
                if (e.target() == n && targetKey != null && targetKey.get(e) != null) {
                    add(byId, n, "t" + targetKey.get(e), Group.LAYER_SECOND).addTarget(e);
                }
            }
            EntryList list = new EntryList();
            for (Iterator it = byId.values().iterator(); it.hasNext();) {
                GroupEdges g = (GroupEdges) it.next();
                // Single-edge groups are dropped but still counted in byId. The numbers given to
                // the kept groups may therefore skip values.
                if (g.edgeCount() > 1) {
                    Collections.sort(g.sourceEdges, order);
                    Collections.sort(g.targetEdges, order);
                    list.add(g);
                    groups.add(g);
                }
            }
            // Every node gets a list, which is empty when it has no group.
            edgeGroup.set(n, list);
        }
    }

    private GroupEdges add(LinkedHashMap byId, Node n, String id, short layer) {
        GroupEdges g = (GroupEdges) byId.get(id);
        if (g == null) {
            // byId.size() is the number of ids already seen at this node, dropped ones included.
            g = new GroupEdges(this, n, new Group(Group.SIDE_NONE, layer, Group.POSITION_LAST, false,
                    (short) byId.size()));
            byId.put(id, g);
        }
        return g;
    }

    /**
     * Port mode: the ends of each group share a port of the port assigner; groupIndexMap gets the
     * rank of the group at the source end plus one (0: no source group), and edgeDependency the
     * first edge of the group, for every other edge of it.
     */
    public void assignPorts(Graph graph, PortAssigner portAssigner, EdgeMap groupIndexMap,
            NodeMap edgeGroup, EdgeMap edgeDependency) {
        // In compact mode no ports are shared and none of the maps is written.
        if (compactMode) {
            return;
        }
        Node[] nodes = graph.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            EntryList list = (EntryList) edgeGroup.get(nodes[i]);
            for (int j = 0; list != null && j < list.size(); j++) {
                GroupEdges g = (GroupEdges) list.get(j);
                Edge lead = null;
                for (EdgeCursor ec = g.allEdgeCursor(); ec.ok(); ec.next()) {
                    Edge e = ec.edge();
                    // Only source groups write the group index, so target ends keep whatever the
                    // map held.
                    boolean source = g.getGroup().getLayer() == Group.LAYER_FIRST;
                    portAssigner.assign(e, source, g);
                    if (source) {
                        groupIndexMap.set(e, g.getGroup().getRank() + 1);
                    }
                    // The lead is the first edge of the cursor. It gets no dependency entry; every
                    // other edge of the group points to it.
                    if (lead == null) {
                        lead = e;
                    } else {
                        edgeDependency.set(e, lead);
                    }
                }
            }
        }
    }

    /** Drops the group lists from edgeGroup once the layout is done. */
    public void cleanUp(Graph graph, NodeMap edgeGroup) {
        Node[] nodes = graph.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            // Only the per-node lists are dropped. getGroups keeps its content until restore or
            // the next createGroups.
            edgeGroup.set(nodes[i], null);
        }
    }

    /** Forgets the groups of the last run. */
    public void restore(Graph graph) {
        // The per-node lists are untouched here; cleanUp drops them.
        groups.clear();
    }
}
