/*
 * runs MixedOrthogonalLayouter on a six-node graph in compact mode, in port mode and with source
 * and target groups under each of four orientations, and checks every drawing with checkDrawing.
 * build makes a fresh graph and registers the caller's PartitionOrientation and per-edge
 * segment-length configs as data providers. checkDrawing then checks the geometry and that those
 * providers are back while no PlacementSettings.SIDE_KEY provider is left behind, so the layouter
 * must restore what it replaces. The last test removes the orientation provider and expects a
 * NullPointerException.
 */
package yext.layout.orthogonal.mixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import app.layout.PartitionOrientation;
import app.layout.grid.SegmentLengthConfig;
import app.util.DataProviders;
import app.util.Mapper;
import org.junit.Test;
import yext.layout.orthogonal.OrthogonalKeys;
import yext.layout.orthogonal.routing.PlacementSettings;

public class MixedOrthogonalLayouterTest {
    /**
     * the key under which build registers the caller's orientation; the last test removes it.
     */
    private static final String ORIENTATION_KEY = "PARTITION_ORIENTATION_DPKEY";

    private Graph graph;
    private Node[] n;
    private Edge[] e;
    private PartitionOrientation callerOrientation;
    private EdgeMap configs;

    // six nodes: the cycle 0-1-2, node 3 of degree four, and 4-5
    private void build() {
        graph = new Graph();
        n = new Node[6];
        for (int i = 0; i < n.length; i++) {
            n[i] = graph.createNode();
            // even nodes are 30 wide and odd nodes 40, all 30 high, so the widths differ.
            graph.setSize(n[i], 30 + 10 * (i % 2), 30);
        }
        // edge indexes follow this list: e[5] is 3-4, e[6] is 3-5 and e[7] is 4-5, which the group
        // test uses.
        int[][] pairs = {{0, 1}, {1, 2}, {2, 0}, {3, 0}, {3, 1}, {3, 4}, {3, 5}, {4, 5}};
        e = new Edge[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            e[i] = graph.createEdge(n[pairs[i][0]], n[pairs[i][1]]);
        }
        callerOrientation = new PartitionOrientation();
        graph.setDataProvider(ORIENTATION_KEY, DataProviders.constant(callerOrientation));
        configs = graph.createEdgeMap();
        // edge i asks for a first segment of 12 + i and a last of 8 + i, e.g. e[7] asks for 19 and
        // 15.
        for (int i = 0; i < e.length; i++) {
            SegmentLengthConfig cfg = new SegmentLengthConfig();
            cfg.setFirstSegmentLength(12 + i);
            cfg.setLastSegmentLength(8 + i);
            configs.set(e[i], cfg);
        }
        graph.setDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY, configs);
    }

    // axis-parallel paths through no other node's box, first and last segments as long as the
    // configs ask, no overlapping nodes, the caller's providers back
    private void checkDrawing() {
        for (int i = 0; i < e.length; i++) {
            // points from source to target, so segment 1 is the first and segment size - 1 the
            // last.
            EntryList path = graph.bendsOf(e[i]);
            SegmentLengthConfig cfg = (SegmentLengthConfig) configs.get(e[i]);
            assertTrue(length(path, 1) >= cfg.getFirstSegmentLength());
            assertTrue(length(path, path.size() - 1) >= cfg.getLastSegmentLength());
            for (int j = 1; j < path.size(); j++) {
                Point p = (Point) path.get(j - 1);
                Point q = (Point) path.get(j);
                // consecutive points sharing x or y means each segment is axis-parallel.
                assertTrue(p + " " + q, p.x == q.x || p.y == q.y);
                for (int k = 0; k < n.length; k++) {
                    NodeBox b = graph.getNodeBox(n[k]);
                    // strict comparisons let a segment run along or touch a box border; the edge's
                    // own end boxes are skipped.
                    assertFalse(e[i] + " through " + k, e[i].source() != n[k] && e[i].target() != n[k]
                            && Math.max(p.x, q.x) > b.x && Math.min(p.x, q.x) < b.x + b.width
                            && Math.max(p.y, q.y) > b.y && Math.min(p.y, q.y) < b.y + b.height);
                }
            }
        }
        // j < i checks each pair of nodes once; touching boxes pass, overlapping ones fail.
        for (int i = 0; i < n.length; i++) {
            for (int j = 0; j < i; j++) {
                NodeBox a = graph.getNodeBox(n[i]);
                NodeBox b = graph.getNodeBox(n[j]);
                assertFalse(a.x < b.x + b.width && b.x < a.x + a.width
                        && a.y < b.y + b.height && b.y < a.y + a.height);
            }
        }
        // assertSame requires the very same orientation object, not an equal one.
        assertSame(callerOrientation, graph.getDataProvider(ORIENTATION_KEY).get(graph));
        assertSame(configs, graph.getDataProvider(OrthogonalKeys.SEGMENT_CONFIG_KEY));
        assertNull(graph.getDataProvider(PlacementSettings.SIDE_KEY));
    }

    /**
     * the Manhattan distance between points j - 1 and j, which is the segment length when it is
     * axis-parallel; j must be at least 1.
     */
    private static double length(EntryList path, int j) {
        Point p = (Point) path.get(j - 1);
        Point q = (Point) path.get(j);
        return Math.abs(p.x - q.x) + Math.abs(p.y - q.y);
    }

    @Test
    public void compactModeDrawsOrthogonallyAndRestoresTheProviders() {
        build();
        MixedOrthogonalLayouter layouter = new MixedOrthogonalLayouter(new PartitionOrientation());
        layouter.setCompactMode(true);
        // compact mode runs with a bend limit of 4, port mode below with 1.
        layouter.setBendLimit(4);
        layouter.doLayout(graph);
        checkDrawing();
    }

    @Test
    public void portModeDrawsOrthogonallyAndRestoresTheProviders() {
        build();
        MixedOrthogonalLayouter layouter = new MixedOrthogonalLayouter(new PartitionOrientation());
        layouter.setBendLimit(1);
        layouter.doLayout(graph);
        checkDrawing();
    }

    @Test
    public void theEdgesOfASourceOrTargetGroupShareTheirPortInEveryOrientation() {
        // each orientation 0 to 3 rebuilds the graph so each layout starts from fresh data.
        for (byte orientation = 0; orientation < 4; orientation++) {
            build();
            graph.setDataProvider(Group.SOURCE_GROUP_KEY, new Mapper() {
                public Object get(Object edge) {
                    // e[5] and e[6] both leave node 3 and share source group g; e[6] and e[7] both
                    // enter node 5 and share target group h.
                    return edge == e[5] || edge == e[6] ? "g" : null;
                }
            });
            graph.setDataProvider(Group.TARGET_GROUP_KEY, new Mapper() {
                public Object get(Object edge) {
                    return edge == e[6] || edge == e[7] ? "h" : null;
                }
            });
            new MixedOrthogonalLayouter(new PartitionOrientation(orientation)).doLayout(graph);
            assertEquals(graph.getSourcePoint(e[5]), graph.getSourcePoint(e[6]));
            assertEquals(graph.getTargetPoint(e[6]), graph.getTargetPoint(e[7]));
            NodeBox box = graph.getNodeBox(n[3]);
            Point p = graph.getSourcePoint(e[5]);
            // the shared source port must lie on one of the four sides of node 3's box.
            assertTrue(p.x == box.x || p.x == box.x + box.width || p.y == box.y || p.y == box.y + box.height);
            checkDrawing();
        }
    }

    /**
     * without the orientation provider the layout must fail with a NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void aGraphWithoutOrientationProviderIsRefused() {
        build();
        graph.removeDataProvider(ORIENTATION_KEY);
        new MixedOrthogonalLayouter(new PartitionOrientation()).doLayout(graph);
    }
}
