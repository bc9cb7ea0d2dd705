package app.layout.grouping;

import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

/**
 * Runs the child layouter, then fits every group node around its children, inner groups first.
 * Empty groups keep their box.
 */
public class GroupLayouter extends AbstractLayoutStage {
    /** The key under which a stage keeps its group layouter. */
    public static final Object KEY = "GroupLayouter.KEY";

    /**
     * Only its inset is used, and only when no bounds calculator is set.
     */
    private final Grouping grouping;
    private BoundsCalculator calculator;
    private boolean autoSize = true;

    public GroupLayouter(LayoutContext child, Grouping grouping) {
        super(child);
        this.grouping = grouping;
    }

    /** Fits the groups with a bounds calculator (see setBoundsCalculator) instead of fixed insets. */
    public GroupLayouter(LayoutContext child) {
        // The inset of 0 applies only if the calculator is later set to null.
        this(child, new Grouping(0));
        calculator = new DefaultBoundsCalculator();
    }

    public void setBoundsCalculator(BoundsCalculator calculator) {
        this.calculator = calculator;
    }

    public BoundsCalculator getBoundsCalculator() {
        return calculator;
    }

    /** A group layouter without child and with an inset of 15, registered under the given key. */
    public GroupLayouter(Object key) {
        // The calculator stays null here, so groups get the fixed inset of 15.
        this(null, new Grouping(15));
    }

    /** With auto size off (only with a bounds calculator), a group box only grows to fit its children. */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /** The same as setBoundsCalculator. */
    public void setInsets(BoundsCalculator insets) {
        this.calculator = insets;
    }

    public void doLayout(Graph graph) {
        layoutChild(graph);

        // The snapshot is taken after the child has run, so the hierarchy is read from the
        // providers as they stand then.
        fit(graph, new LayoutSnapshot(graph), null);
    }

    public boolean canLayout(Graph graph) {
        return canLayoutChild(graph);
    }

    //fits the groups inside the given one (the root for null), then the group itself
    private void fit(Graph graph, LayoutSnapshot snapshot, Node group) {
        NodeList children = snapshot.getChildren(group);

        // Start values that any child box replaces; for an empty group they are never used.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for (Cursor c = children.cursor(); c.ok(); c.next()) {
            Node child = c.node();

            // Inner groups are fitted first, so their new boxes count in this group's frame.
            if (snapshot.isGroupNode(child)) fit(graph, snapshot, child);

            NodeBox box = graph.getNodeBox(child);

            minX = Math.min(minX, box.x());
            minY = Math.min(minY, box.y());
            maxX = Math.max(maxX, box.x() + box.width());
            maxY = Math.max(maxY, box.y() + box.height());
        }

        // With a calculator, the min and max values are ignored, and empty groups also go to the
        // calculator.
        if (group != null && calculator != null) {
            java.awt.geom.Rectangle2D r = calculator.calculateBounds(graph, group, children);
            // With auto size off, the result is united with the group's current box, so the box
            // can only grow.
            if (!autoSize) {
                NodeBox own = graph.getNodeBox(group);
                r.add(new java.awt.geom.Rectangle2D.Double(own.x, own.y, own.width, own.height));
            }
            graph.setLocation(group, r.getX(), r.getY());
            graph.setSize(group, r.getWidth(), r.getHeight());
            return;
        }
        // The root has no box of its own, and empty groups keep theirs.
        if (group == null || children.isEmpty()) return;

        double inset = grouping.inset;

        graph.setLocation(group, minX - inset, minY - inset);
        // e.g. children spanning x 10 to 90 with inset 15 give x -5 and width 110.
        graph.setSize(group, maxX - minX + 2 * inset, maxY - minY + 2 * inset);
    }
}
