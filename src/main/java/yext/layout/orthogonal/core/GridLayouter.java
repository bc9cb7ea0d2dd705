package yext.layout.orthogonal.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.geom.LabelBox;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.EdgeLabelLayout;
import app.layout.Graph;
import app.layout.PartitionOrientation;
import app.layout.compact.OrthogonalCompactor;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import app.layout.grid.SegmentLengthConfig;
import yext.layout.orthogonal.OrthogonalKeys;
import yext.layout.orthogonal.routing.PlacementSettings;
import yext.layout.orthogonal.routing.PostProcessor;
import yext.layout.router.EdgePlacer;

/**
 * The orthogonal core. In the frame of the graph's partition orientation it puts the nodes into
 * the cells of a grid (in breadth-first order, row by row in a snake, so neighbours sit side by
 * side), compacts the grid, lets the edge placer put the ports on the node sides and the router
 * draw axis-parallel paths, holds the edges to the placer's bend limit, stretches first and last
 * segments to the lengths of the edges' OrthogonalKeys.SEGMENT_CONFIG_KEY configs (the cells are
 * spaced for the largest), cleans the paths and puts edge labels on the longest segment of their edge.
 */
public class GridLayouter {
    private static final Object ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";

    private int spacing = 25;
    private boolean ignoreLabels;
    private SegmentLengthConfig segmentConfig;
    private EdgePlacer edgePlacer;
    private RouterStage router;
    private PlacementSettings settings;
    private PostProcessor postProcessor;
    private boolean labelLayoutEnabled;
    private boolean consistent;

    /** The least free space between two node cells. */
    public void setSpacing(int spacing) { this.spacing = spacing; }

    /** When set, edge labels do not widen the space between the cells. */
    public void setIgnoreLabels(boolean ignoreLabels) { this.ignoreLabels = ignoreLabels; }

    /** Minimum segment lengths: the space between the cells is at least the first plus the last one. */
    public void setSegmentConfig(SegmentLengthConfig config) { segmentConfig = config; }

    public void setEdgePlacer(EdgePlacer edgePlacer) { this.edgePlacer = edgePlacer; }

    public void setRouter(RouterStage router) { this.router = router; }

    public void setSettings(PlacementSettings settings) { this.settings = settings; }

    public void setPostProcessor(PostProcessor postProcessor) { this.postProcessor = postProcessor; }

    public void setLabelLayoutEnabled(boolean enabled) { labelLayoutEnabled = enabled; }

    /** When set, the nodes fill the grid in the graph's node order instead of breadth-first order. */
    public void setConsistent(boolean consistent) { this.consistent = consistent; }

    /** Checks the stages; settings and post processor get defaults when missing. */
    public void init() {
        // doLayout uses the post processor without a check, so init must run before every first
        // layout.
        if (edgePlacer == null || router == null) {
            throw new IllegalStateException("edge placer and router must be set");
        }
        if (settings == null) {
            settings = new PlacementSettings();
            // The default settings take the spacing set at this point. A later setSpacing changes
            // only the cell gap, not these settings.
            settings.setSpacing(spacing);
            settings.setActive(true);
        }
        if (postProcessor == null) {
            postProcessor = new PostProcessor();
        }
    }

    public void doLayout(Graph graph) {
        // Every stage below works in the oriented frame, and the orientation is reverted only at
        // the end.
        BoolDataProvider dp = graph.getDataProvider(ORIENTATION_KEY);
        PartitionOrientation orientation = dp == null ? null : (PartitionOrientation) dp.get(graph);
        if (orientation != null) {
            orientation.apply(graph);
        }
        placeNodes(graph);
        edgePlacer.placeEdges(graph, settings);
        router.route(graph, settings);
        edgePlacer.checkEdges(graph);
        // End lengths are stretched on paths that have already passed the bend check. The post
        // processor then cleans the stretched paths.
        keepEndLengths(graph);
        postProcessor.process(graph);
        // Labels are placed after cleanup so that they sit on the longest segment of the final
        // path.
        if (labelLayoutEnabled) {
            placeLabels(graph);
        }
        if (orientation != null) {
            orientation.revert(graph);
        }
    }

    // puts the nodes into grid cells and compacts the grid
    private void placeNodes(Graph graph) {
        Node[] nodes = consistent ? graph.getNodeArray() : bfsOrder(graph);
        int n = nodes.length;
        if (n == 0) {
            return;
        }
        // Gives a near-square grid with no more rows than columns. For example, n = 10 gives 4
        // columns and 3 rows, with 2 nodes in the last row.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        double gap = gap(graph);
        double[] widths = new double[cols];
        double[] heights = new double[rows];
        int[] col = new int[n];
        int[] row = new int[n];
        for (int i = 0; i < n; i++) {
            row[i] = i / cols;
            // Even rows run left to right and odd rows right to left. With 4 columns, i = 3 sits
            // in column 3 of row 0 and i = 4 in column 3 of row 1, so consecutive nodes stay
            // adjacent across a row break.
            col[i] = row[i] % 2 == 0 ? i % cols : cols - 1 - i % cols;
            // Each track is the largest node plus the gap, and nodes are centred in it.
            // Neighbouring nodes are therefore at least one gap apart.
            widths[col[i]] = Math.max(widths[col[i]], graph.getWidth(nodes[i]) + gap);
            heights[row[i]] = Math.max(heights[row[i]], graph.getHeight(nodes[i]) + gap);
        }
        Grid grid = new Grid(gap / 2);
        Column[] columns = new Column[cols];
        Row[] rowTracks = new Row[rows];
        double pos = 0;
        for (int c = 0; c < cols; c++) {
            columns[c] = grid.addColumn(pos, widths[c]);
            pos += widths[c];
        }
        pos = 0;
        for (int r = 0; r < rows; r++) {
            rowTracks[r] = grid.addRow(pos, heights[r]);
            pos += heights[r];
        }
        for (int i = 0; i < n; i++) {
            grid.setCell(nodes[i], columns[col[i]], rowTracks[row[i]]);
            graph.setCenter(nodes[i], columns[col[i]].x() + widths[col[i]] / 2,
                    rowTracks[row[i]].y() + heights[row[i]] / 2);
        }
        // The caller's provider under Grid.KEY is put back, or the key removed, even if compaction
        // throws.
        BoolDataProvider old = graph.getDataProvider(Grid.KEY);
        graph.setDataProvider(Grid.KEY, grid);
        try {
            OrthogonalCompactor.compact(graph, false, null, null);
        } finally {
            if (old != null) {
                graph.setDataProvider(Grid.KEY, old);
            } else {
                graph.removeDataProvider(Grid.KEY);
            }
        }
    }

    private double gap(Graph graph) {
        // The gap is the largest of four values: the spacing, first plus last length of the global
        // config, the same for each edge config, and spacing plus the shorter side of each label
        // box. With spacing 25, a config of 10 and 20 gives 30, and a 40 by 12 label gives 37.
        double gap = spacing;
        if (segmentConfig != null) {
            gap = Math.max(gap, segmentConfig.getFirstSegmentLength() + segmentConfig.getLastSegmentLength());
        }
        BoolDataProvider configs = graph.getDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY);
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; configs != null && i < edges.length; i++) {
            SegmentLengthConfig cfg = (SegmentLengthConfig) configs.get(edges[i]);
            if (cfg != null) {
                gap = Math.max(gap, cfg.getFirstSegmentLength() + cfg.getLastSegmentLength());
            }
        }
        if (!ignoreLabels) {
            for (int i = 0; i < edges.length; i++) {
                EdgeLabelLayout[] labels = graph.labelsOf(edges[i]);
                for (int j = 0; j < labels.length; j++) {
                    if (labels[j].getBox() != null) {
                        gap = Math.max(gap, spacing + Math.min(labels[j].getBox().getWidth(),
                                labels[j].getBox().getHeight()));
                    }
                }
            }
        }
        return gap;
    }

    // moves the second (and the last but one) segment of an edge outward where its first (last)
    // segment is shorter than its SEGMENT_CONFIG_KEY config asks and the moved segments clear the boxes
    private static void keepEndLengths(Graph graph) {
        BoolDataProvider configs = graph.getDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY);
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; configs != null && i < edges.length; i++) {
            SegmentLengthConfig cfg = (SegmentLengthConfig) configs.get(edges[i]);
            // The path includes both end points, and setPoints below gets only the inner ones.
            // More than three points means at least three segments, so the second segment exists
            // to be moved.
            List path = new ArrayList(graph.bendsOf(edges[i]));
            if (cfg != null && path.size() > 3) {
                stretch(graph, path, cfg.getFirstSegmentLength(), cfg.getLastSegmentLength());
                // Reversing lets the same code stretch the last segment, with the two lengths
                // swapped because the last segment is first from that end. Reversing back restores
                // the order setPoints expects.
                Collections.reverse(path);
                stretch(graph, path, cfg.getLastSegmentLength(), cfg.getFirstSegmentLength());
                Collections.reverse(path);
                graph.setPoints(edges[i], path.subList(1, path.size() - 1));
            }
        }
    }

    private static void stretch(Graph graph, List path, double first, double last) {
        Point a = (Point) path.get(0);
        Point b = (Point) path.get(1);
        Point c = (Point) path.get(2);
        Point d = (Point) path.get(3);
        // Segments are axis-parallel, so this sum is the segment's length. A zero-length segment
        // has no direction and is left alone.
        double len = Math.abs(b.x - a.x) + Math.abs(b.y - a.y);
        if (len == 0 || len >= first) {
            return;
        }
        double ux = (b.x - a.x) / len;
        double uy = (b.y - a.y) / len;
        // The signed length of the third segment along the first one's direction. A negative value
        // means it turns back and grows when b and c move.
        double next = (d.x - c.x) * ux + (d.y - c.y) * uy;
        double moved = next - (first - len);
        List changed = new ArrayList();
        changed.add(a);
        changed.add(new Point(b.x + ux * (first - len), b.y + uy * (first - len)));
        changed.add(new Point(c.x + ux * (first - len), c.y + uy * (first - len)));
        changed.add(d);
        // The third segment may shrink but not flip. When there are exactly four points it is the
        // far end segment and must keep at least its own minimum. For example, len 5, first 15 and
        // next 30 shift b and c by 10 and leave 20, so a far-end minimum of 25 rejects the move.
        if ((next < 0 || moved >= 0) && (path.size() > 4 || Math.abs(moved) >= last)
                && EdgePlacer.clears(graph, changed)) {
            path.set(1, changed.get(1));
            path.set(2, changed.get(2));
        }
    }

    // breadth-first order, each component from its node of highest degree
    private static Node[] bfsOrder(Graph graph) {
        Node[] all = graph.getNodeArray();
        List order = new ArrayList();
        HashSet seen = new HashSet();
        // Each pass adds at least its start node, so the loop ends. Each pass covers one connected
        // component.
        while (order.size() < all.length) {
            Node start = null;
            for (int i = 0; i < all.length; i++) {
                // The strict comparison gives ties to the node that comes first in the node array.
                if (!seen.contains(all[i]) && (start == null || all[i].degree() > start.degree())) {
                    start = all[i];
                }
            }
            seen.add(start);
            int k = order.size();
            order.add(start);
            while (k < order.size()) {
                Node v = (Node) order.get(k++);
                for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
                    Node w = ec.edge().opposite(v);
                    // add returns false for a node already seen, which covers self-loops and
                    // multiple edges.
                    if (seen.add(w)) {
                        order.add(w);
                    }
                }
            }
        }
        return (Node[]) order.toArray(new Node[order.size()]);
    }

    // centres each edge label on the longest segment of its edge
    private static void placeLabels(Graph graph) {
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            EdgeLabelLayout[] labels = graph.labelsOf(edges[i]);
            if (labels.length == 0) {
                continue;
            }
            List path = graph.bendsOf(edges[i]);
            Point best = null;
            // Starting at -1 lets even a zero-length segment be chosen, and ties keep the earliest
            // segment. With fewer than two points best stays null and the labels are left where
            // they are.
            double length = -1;
            for (int j = 1; j < path.size(); j++) {
                Point a = (Point) path.get(j - 1);
                Point b = (Point) path.get(j);
                double l = Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
                if (l > length) {
                    length = l;
                    best = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
                }
            }
            for (int j = 0; j < labels.length; j++) {
                LabelBox box = labels[j].getBox();
                if (box != null && best != null) {
                    // All labels of an edge get the same centre.
                    box.setCenter(best);
                }
            }
        }
    }
}
