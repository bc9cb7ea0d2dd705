/*
 * Assigns graph nodes to horizontal rows and derives, for a node, the vertical band it may occupy
 * between neighboring rows. arrange must run first. It hides group nodes, node-as-edge nodes and
 * self loops, then runs a tree layout that fills the layer list. It then restores the node-as-edge
 * nodes for edge routing and records per-row top, bottom, height and mean center Y before unhiding
 * everything. rowOf and boundsOf only read the resulting arrays and the row map.
 */
package diagram.layout.rows;

import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.grouping.LayoutSnapshot;
import diagram.layout.layered.LayoutOptions;
import app.layout2.NodeSizeTreeLayout;
import app.layout.edges.ChainElement;
import diagram.layout.layered.edges.EdgeRouter;
import app.layout.edges.NodeSequence;
import app.layout.edges.LayoutFlags;
import app.geom.Anchor;
import app.geom.Bounds;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;

import java.awt.geom.Rectangle2D;

class RowLayout {

    /**
     * Extra padding added on each side of the box that nodeBox returns.
     */
    private static final double MARGIN = 100;

    /**
     * Row of each node; stays -1 for nodes that are left out of the layering, such as hidden group
     * nodes.
     */
    private NodeMap rowIndex;
    private double[] rowTop;
    private double[] rowBottom;
    /**
     * Mean center Y of the counted (non node-as-edge) nodes in each row.
     */
    private double[] rowAverageWidth;
    /**
     * True for rows with at least one counted node; only such rows limit a band in boundsOf.
     */
    private boolean[] rowNonEmpty;
    private double[] rowHeight;
    private double spacing;

    RowLayout(double spacing) {
        this.spacing = spacing;
    }

    public void arrange(Graph graph, LayoutSnapshot snapshot) {
        rowIndex = NodeMapFactory.createNodeMap();

        NodeMap slotMap = NodeMapFactory.createNodeMap();
        EdgeMap slotEdgeMap = NodeMapFactory.createEdgeMap();
        GraphDataAdapter adapter  = new GraphDataAdapter(slotMap, slotEdgeMap);

        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node n = c.node();
            // Every node starts outside all rows and gets its own empty ShapeSlot in the adapter's
            // node map.
            rowIndex.setInt(c.node(), -1);
            slotMap.set(n, new ShapeSlot(null, null, null));
        }

        NodeSequence edges = new LayerList(adapter);

        // Read without a null check, so the graph must carry this provider before arrange is
        // called.
        BoolDataProvider nodeAsEdges = graph.getDataProvider(NodeEdge.NODE_AS_EDGE_KEY);

        NodeList partials = new NodeList();
        EdgeCollector collector = new EdgeCollector(graph);

        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node n = c.node();
            if (snapshot.isGroupNode(n)) {
                collector.hideNode(n);
                continue;
            }

            if (!nodeAsEdges.getBool(n)) {
                continue;
            }

            partials.add(n);
            collector.hideNode(n);
        }

        // Self loops are hidden during layering.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();

            if (e.isSelfLoop()) {
                collector.hideEdge(e);
            }
        }

        NodeSizeTreeLayout treeLayout = new NodeSizeTreeLayout();
        // Caps node size at 30 for the tree layout, which fills the layer list that sizes every
        // row array below.
        treeLayout.setMaxNodeSize(30.0);
        treeLayout.applyLayout(graph, edges, adapter);

        // partial nodes take part in routing, but not in layering
        collector.unhideNodes(partials, true);

        // Before routing, self loops and any edge the bend provider marks false are hidden;
        // without a provider, only self loops are hidden.
        BoolDataProvider bend = graph.getDataProvider(NodeEdge.BEND_EDGES_KEY);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isSelfLoop() || bend != null && !bend.getBool(e)) {
                collector.hideEdge(e);
            }
        }
        // The node-as-edge provider is registered under the router's key only for the route call
        // and is removed right after it.
        graph.addDataProvider(LayoutFlags.NODE_AS_EDGE_KEY, nodeAsEdges);

        new EdgeRouter(new LayoutOptions()).route(graph, edges, adapter);

        graph.removeDataProvider(LayoutFlags.NODE_AS_EDGE_KEY);
        Rectangle2D bbox = graph.getBoundingBox();

        rowTop = new double[edges.size()];
        rowBottom = new double[edges.size()];
        rowHeight = new double[edges.size()];
        rowAverageWidth = new double[edges.size()];
        rowNonEmpty = new boolean[edges.size()];

        for (int index = 0; index < edges.size(); index++) {
            ChainElement layer = edges.getLayer(index);

            // Top starts at the bounding box bottom and bottom at its top, so the first counted
            // node replaces both values.
            rowTop[index] = bbox.getMaxY();
            rowBottom[index] = bbox.getMinY();
            int count = 0;

            for (Cursor c = layer.getNodes().nodes(); c.ok(); c.next()) {
                Node n = c.node();
                // Row height takes every node into account, node-as-edge ones included, while top,
                // bottom and the mean use only counted nodes.
                rowHeight[index] = Math.max(rowHeight[index], graph.getHeight(n));

                rowIndex.setInt(n, index);
                boolean part = nodeAsEdges.getBool(n);
                if (part) {
                    continue;
                }

                count++;
                // Sums center Y values, which are divided by the count below; for example, centers
                // 40 and 60 give 50.
                rowAverageWidth[index] += graph.getCenterY(n);

                rowTop[index] = Math.min(rowTop[index], graph.getY(n));
                rowBottom[index] = Math.max(rowBottom[index], graph.getY(n) + graph.getHeight(n));
                rowHeight[index] = Math.max(rowHeight[index], rowBottom[index] - rowTop[index]);

            }

            if (count > 0) {
                rowNonEmpty[index] = true;
                rowAverageWidth[index] /= count;
            }
        }
        // Unhides every node and edge that was hidden during layering and routing.
        collector.unhideAll();
    }

    /**
     * Returns -1 for nodes that were never layered; rowIndex stays null until arrange runs.
     */
    public int rowOf(Node node) {
        return rowIndex.getInt(node);
    }

    /**
     * Returns null for unlayered nodes. nble, the padded box around the nodes marked in slotMap,
     * supplies the fallback edges when no non-empty row lies above or below.
     */
    public Bounds boundsOf(Node node, Graph graph, NodeMap slotMap) {
        int rowIdx = rowIndex.getInt(node);
        if (rowIdx < 0) {
            return null;
        }

        Rectangle2D nble = nodeBox(graph, node, slotMap);

        // nearest non-empty row above
        double start = nble.getMinY();
        double avg = nble.getMinY();
        for (int j = rowIdx - 1; j >= 0; j--) {
            if (rowNonEmpty[j]) {
                start = rowBottom[j] + spacing;
                avg = rowAverageWidth[j];
                break;
            }
        }

        // nearest non-empty row below
        double end = nble.getMaxY();
        double avg2 = nble.getMaxY();
        for (int i = rowIdx + 1; i < rowNonEmpty.length; i++) {
            if (rowNonEmpty[i]) {
                end = rowTop[i] - spacing;
                avg2 = rowAverageWidth[i];
                break;
            }
        }

        // Three-way comparison of the free gap with the node height; zero or negative means the
        // gap cannot hold the node with room to spare.
        int cmp = end - start < graph.getHeight(node) ? -1 : end - start == graph.getHeight(node) ? 0 : 1;
        if (cmp <= 0) {
            // Uses the band between the neighboring rows' mean centers if that band is taller than
            // the node.
            if (avg2 - avg > graph.getHeight(node)) {
                return new Bounds(nble.getX(), avg, nble.getWidth(), avg2 - avg);
            }

            // Otherwise returns a band of exactly the node's height, centered between the two
            // means. With avg 100, avg2 130 and height 40, delta is 5, so y is 95 and the center
            // is 115.
            double delta = (avg - avg2 + graph.getHeight(node)) * 0.5;
            return new Bounds(nble.getX(), avg - delta, nble.getWidth(), graph.getHeight(node));
        }

        // The gap is large enough: a row above ending at 200 and one below starting at 400, with
        // spacing 20, give the band 220 to 380.
        return new Bounds(nble.getX(), start, nble.getWidth(), end - start);
    }

    /**
     * Bounding box of the nodes that slotMap marks true, or of all nodes when it is null, grown on
     * each side by spacing, MARGIN and the size of source. For example, nodes spanning x 0 to 200
     * with spacing 20 and source width 30 give x -150 and width 500.
     */
    private Rectangle2D nodeBox(Graph graph, Node source, BoolDataProvider slotMap) {
        Anchor anchor = graph.getSize(source);

        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        boolean any = false;

        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            Node node = c.node();
            if (slotMap != null && !slotMap.getBool(node)) {
                continue;
            }

            NodeBox box = graph.getNodeBox(node);

            minX = Math.min(minX, box.getX());
            minY = Math.min(minY, box.getY());
            maxX = Math.max(maxX, box.getX() + box.getWidth());
            maxY = Math.max(maxY, box.getY() + box.getHeight());
            any = true;
        }

        if (any) {
            return new Rectangle2D.Double(
                    minX - spacing - anchor.getWidth() - MARGIN,
                    minY - spacing - anchor.getHeight() - MARGIN,
                    maxX - minX + 2.0 * (spacing + MARGIN + anchor.getWidth()),
                    maxY - minY + 2.0 * (spacing + MARGIN + anchor.getHeight()));
        }

        // When no node is selected, falls back to source's size placed at the origin.
        return new Rectangle2D.Double(0, 0, anchor.getWidth(), anchor.getHeight());
    }
}
