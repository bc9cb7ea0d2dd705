package routing;

import app.geom.Bounds;
import app.geom.Insets2;
import app.graph.BoolDataProvider;
import app.graph.Node;
import app.layout.LabelLayoutData;
import app.layout.Graph;
import app.layout.grouping.GroupingKeys;

/** Decorates another NodePlacer with label insets. */
class LabelInsetPlacer implements NodePlacer {
    /**
     * specifies the minimum space that shall be reserved as free space around
     * each group node. This is only used if no specific insets have been
     * declared for that group node.
     */
    private static final Insets2 defaultInsets = new Insets2(15.0, 15.0, 15.0, 15.0);

    /** the underlying node placer */
    private final NodePlacer delegate;

    /** the labeled node */
    private final Node node;

    /**
     * Creates a new instance of LabelInsetPlacer.
     */
    public LabelInsetPlacer(NodePlacer delegate, Node node) {
        this.delegate = delegate;
        this.node = node;
    }

    /**
     * Places the box first according to the delegate and then extends it by
     * the insets for the node labels.
     */
    public NodeBox place(Node node, RoutingContext context) {
        // The box from the delegate is changed in place, and that same box is returned.
        NodeBox box = delegate.place(node, context);
        Graph graph = context.getGraph();

        // get label and insets
        LabelLayoutData label = LabelLayoutData.of(graph, this.node);
        Insets2 insets = getInsets(graph, this.node);

        // compute margin
        double left = box.getMinX() - insets.left - label.left;
        double right = box.getMaxX() + insets.right + label.right;

        double bottom = box.getMinY() - insets.bottom - label.bottom;
        double top = box.getMaxY() + insets.top + label.top;

        // modify footprint bounds
        Bounds footprint = new Bounds(left, bottom, right - left, top - bottom);
        box.setFootprint(footprint);

        // reflect changes on node and label
        graph.setSize(this.node, footprint.width, footprint.height);
        // The node location comes from the footprint corner minus the box offset.
        graph.setLocation(this.node, footprint.x - box.getOffsetX(), footprint.y - box.getOffsetY());
        return box;
    }

    /**
     * Evaluates the currently assigned insets for the graph group node
     * associated with the specified graph element or if none are specified,
     * the default insets.
     */
    private static Insets2 getInsets(Graph G, Node v) {
        BoolDataProvider insetsDp = G.getDataProvider(GroupingKeys.groupNodeInsetsKey);
        return (insetsDp != null && insetsDp.get(v) != null) ?
                Insets2.from(insetsDp.get(v)) :
                defaultInsets;
    }
}
