/*
 * Computes group bounds that cover the member nodes, the edges running entirely among them and,
 * when the routing context asks for it, their node and edge labels. The extent of members and
 * inner edges is the starting rectangle. Node label boxes are added unless the node is in the
 * given group node set. Edge label boxes are first mapped into the frame given by the graph's
 * partition orientation. The grown rectangle is then handed to the inherited adjustBounds.
 */
package routing;

import app.geom.Bounds;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.EdgeLabelLayout;
import app.layout.GraphExtents;
import app.layout.LabelKeys;
import app.layout.LabelLayout;
import app.layout.PartitionOrientation;
import app.layout.grouping.DefaultBoundsCalculator;
import app.table.Fingerprint;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;

/**
 * Used to compute the bounds of groups for a GroupRouter.
 */
class GroupBounds extends DefaultBoundsCalculator {
    /**
     * Decides whether node labels and edge labels are added at all.
     */
    private final RoutingContext context;
    /**
     * Members found in this set contribute no node labels.
     */
    private final HashSet groupNodeSet;
    private final GroupRouter router;
    private static final long SERIAL_KEY = Fingerprint.register(-4568034458413993926L, -8000765785659507113L, null).nextValue(189052414402480L);

    /**
     * Creates a new instance of GroupBounds.
     */
    GroupBounds(GroupRouter router, RoutingContext context, HashSet groupNodeSet) {
        this.router = router;
        this.context = context;
        this.groupNodeSet = groupNodeSet;
    }

    /**
     * Takes node and edge labels into account when computing the bounds.
     */
    public Rectangle2D computeBounds(app.layout.Graph graph, Node nodeToGroup, NodeList groupMembers) {
        boolean flag = RouteFlags.unwinding;
        // Starts from the bounds of the group members and the edges among them, and then adds their
        // labels.
        EdgeList innerEdges = new EdgeList();
        // Collects inner edges by scanning every edge of the graph and keeping those with both
        // ends among the members; edges leaving the group, and their labels, are left out.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (groupMembers.contains(ec.edge().source()) && groupMembers.contains(ec.edge().target())) {
                innerEdges.add(ec.edge());
            }
        }
        Rectangle2D rectangle2d = GraphExtents.calcBounds(graph, groupMembers.nodes(), innerEdges.edges(), false, false, true);
        boolean flag2;
        nodeLabels:
        {
            if (context.considerNodeLabels()) {
                // first add the node labels to the extent
                BoolDataProvider nodeLabelsDp = graph.getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY);
                if (nodeLabelsDp != null) {
                    for (Cursor cursor = groupMembers.nodes(); cursor.ok(); cursor.next()) {
                        Node node = cursor.node();
                        // skip the group nodes
                        flag2 = groupNodeSet.contains(node);
                        if (flag) {
                            break nodeLabels;
                        }
                        if (!flag2) {
                            LabelLayout[] edgeLabelArray = (LabelLayout[]) nodeLabelsDp.get(node);
                            if (edgeLabelArray != null) {
                                for (int i = 0; i < edgeLabelArray.length; i++) {
                                    // Both corners of each label's bounding box are added, so the
                                    // rectangle grows to enclose the whole box.
                                    Bounds bounds2d = edgeLabelArray[i].getOrientedBox().getBoundingBox();
                                    rectangle2d.add(bounds2d.getX(), bounds2d.getY());
                                    rectangle2d.add(bounds2d.getX() + bounds2d.getWidth(), bounds2d.getY() + bounds2d.getHeight());
                                    if (flag) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
            }
            // Set after the node label step, so the edge label choice comes from the context
            // whether or not node labels were considered.
            flag2 = context.considerEdgeLabels();
        }
        if (flag2) {
            // add the edge labels, transformed by the partition orientation
            BoolDataProvider edgeLabelsDp = graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
            if (edgeLabelsDp != null) {
                for (EdgeCursor edgeCursor = innerEdges.edges(); edgeCursor.ok(); edgeCursor.next()) {
                    EdgeLabelLayout[] edgeLabels = (EdgeLabelLayout[]) edgeLabelsDp.get(edgeCursor.edge());
                    if (edgeLabels != null) {
                        for (int i = 0; i < edgeLabels.length; i++) {
                            Bounds box = edgeLabels[i].getOrientedBox().getBoundingBox();
                            // Each label is handled by its centre and half sizes, so the box can
                            // be mapped through the orientation and rebuilt around the mapped
                            // centre.
                            double hw = box.getWidth() * 0.5;
                            double hh = box.getHeight() * 0.5;
                            double cx = box.getX() + hw;
                            double cy = box.getY() + hh;
                            // The flip state and the orientation are both looked up again for
                            // every edge label.
                            flag2 = hasPartitionOrientation(graph);
                            if (flag) {
                                break;
                            }
                            if (flag2) {
                                // Flipped frames: 0 mirrors x, 1 swaps x and y, 2 mirrors y, 3
                                // swaps and negates both; when the axes swap, the half sizes swap
                                // with them.
                                switch (partitionOrientation(graph)) {
                                    case 0:
                                        rectangle2d.add(-cx - hw, cy - hh);
                                        rectangle2d.add(-cx + hw, cy + hh);
                                        break;
                                    case 1:
                                        rectangle2d.add(cy - hh, cx - hw);
                                        rectangle2d.add(cy + hh, cx + hw);
                                        break;
                                    case 2:
                                        rectangle2d.add(cx - hw, -cy - hh);
                                        rectangle2d.add(cx + hw, -cy + hh);
                                        break;
                                    case 3:
                                        rectangle2d.add(-cy - hh, -cx - hw);
                                        rectangle2d.add(-cy + hh, -cx + hw);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Unflipped frames: 0 keeps the box, 1 maps (x, y) to (-y, x), 2
                                // negates both, and 3 maps to (y, -x). For a label centred at (10,
                                // 20) with half sizes 5 and 3, case 1 adds the corners (-23, 5)
                                // and (-17, 15).
                                switch (partitionOrientation(graph)) {
                                    case 0:
                                        rectangle2d.add(cx - hw, cy - hh);
                                        rectangle2d.add(cx + hw, cy + hh);
                                        break;
                                    case 1:
                                        rectangle2d.add(-cy - hh, cx - hw);
                                        rectangle2d.add(-cy + hh, cx + hw);
                                        break;
                                    case 2:
                                        rectangle2d.add(-cx - hw, -cy - hh);
                                        rectangle2d.add(-cx + hw, -cy + hh);
                                        break;
                                    case 3:
                                        rectangle2d.add(cy - hh, -cx - hw);
                                        rectangle2d.add(cy + hh, -cx + hw);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }
        }
        // The grown rectangle goes through the inherited adjustBounds, whose result is returned.
        return adjustBounds(graph, nodeToGroup, groupMembers, rectangle2d);
    }

    /**
     * True only when a PARTITION_ORIENTATION_DPKEY provider exists and reports its current
     * orientation as flipped; without the provider, edge labels take the unflipped mapping.
     */
    private boolean hasPartitionOrientation(Graph graph) {
        long l = SERIAL_KEY ^ 0x608a7465bc10L;
        BoolDataProvider dataProvider = graph.getDataProvider(
                "PARTITION_ORIENTATION_DPKEY");
        if (dataProvider != null) {
            PartitionOrientation orientation = (PartitionOrientation) dataProvider.get(graph);
            return orientation.isFlipped(orientation.getOrientation());
        }
        return false;
    }

    /**
     * Orientation code that picks the label mapping; without the provider it is 0, which leaves
     * labels unchanged in the unflipped case.
     */
    private byte partitionOrientation(Graph graph) {
        long l = SERIAL_KEY ^ 0x2cde54ff7920L;
        BoolDataProvider dataProvider = graph.getDataProvider(
                "PARTITION_ORIENTATION_DPKEY");
        if (dataProvider != null) {
            PartitionOrientation partitionOrientation = (PartitionOrientation) dataProvider.get(graph);
            return partitionOrientation.getOrientation();
        }
        return 0;
    }
}
