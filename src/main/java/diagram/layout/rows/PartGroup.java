/*
 * Gathers a set of nodes into one rigid unit that can be measured and shifted as a whole. The
 * constructor marks the nodes in a map and builds the part list once. The list holds a NODE part
 * for each node, then, for each edge lying fully inside the set, a PATH part and one LABEL part
 * per edge label. translate and bounds walk that fixed list, so graph elements added later are not
 * included. Geometry, however, is read fresh from the registry's layout on every call.
 */
package diagram.layout.rows;

import app.layout.EdgeLabelLayout;
import app.geom.Bounds;
import app.graph.BendCursor;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.NodeMapFactory;

class PartGroup {

    private final PartRegistry registry;
    private Object key;
    private NodeList nodes;
    private EntryList parts;
    private boolean primary;

    PartGroup(PartRegistry registry, Object key, NodeList nodes, boolean primary, BoolDataProvider bend) {
        this.registry = registry;
        this.key = key;
        this.nodes = nodes;
        this.primary = primary;

        // Membership map used as the filter in buildParts: an edge end counts as inside only if
        // its node is marked true here.
        NodeMap map = NodeMapFactory.createNodeMap();

        for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
            map.setBool(c.node(), true);
        }

        buildParts(map, bend);
    }

    private void buildParts(BoolDataProvider filter, BoolDataProvider bend) {
        parts = new EntryList();
        EdgeList edges = new EdgeList();
        // Prevents duplicates: an edge between two group nodes is reached from both of its ends
        // but is added to the list only once.
        EdgeMap added = NodeMapFactory.createEdgeMap();

        for (Cursor c = nodes.nodes(); c.ok(); c.next()) {
            Node node = c.node();
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (added.getBool(e)) {
                    continue;
                }

                edges.add(e);
                added.setBool(e, true);
            }

            LayoutPart part = new LayoutPart(registry, node, node, LayoutPart.NODE);
            parts.add(part);
        }

        // only edges with both ends inside the group, together with their labels
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // When a bend provider is given, edges it marks false are left out; a null provider
            // keeps every edge.
            if (bend != null && !bend.getBool(e)) {
                continue;
            }

            if (!filter.getBool(e.source()) || !filter.getBool(e.target())) {
                continue;
            }

            LayoutPart part = new LayoutPart(registry, e, e, LayoutPart.PATH);
            parts.add(part);

            EdgeLabelLayout[] labels = PartRegistry.layoutOf(registry).getLabels((Object) e);
            for (EdgeLabelLayout lbl : labels) {
                LayoutPart part2 = new LayoutPart(registry, lbl, e, LayoutPart.LABEL);
                parts.add(part2);
            }
        }
    }

    public void translate(double dx, double dy) {
        // A zero shift returns early without rewriting any node position or path.
        if (dx == 0 && dy == 0) {
            return;
        }

        for (BendCursor c = parts.cursor(); c.ok(); c.next()) {
            LayoutPart lp = (LayoutPart)c.current();
            lp.translate(dx, dy);
        }
    }

    public Bounds bounds() {
        // Union of all part bounds, starting from inverted extremes so that the first part sets
        // every side. For example, parts at (0,0,10,10) and (20,5,10,20) give (0,0,30,25).
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        double mx = -Double.MAX_VALUE;
        double my = -Double.MAX_VALUE;

        for (BendCursor c = parts.cursor(); c.ok(); c.next()) {
            LayoutPart lp = (LayoutPart)c.current();
            Bounds b = lp.getBounds();
            x = Math.min(x, b.x);
            y = Math.min(y, b.y);
            mx = Math.max(mx, b.x + b.width);
            my = Math.max(my, b.y + b.height);
        }

        return new Bounds(x, y, mx - x, my - y);
    }

    public Object getKey() {
        return key;
    }

    public boolean getPrimary() {
        return primary;
    }

    public NodeList getNodes() {
        return nodes;
    }

    public EntryList getParts() {
        return parts;
    }
}
