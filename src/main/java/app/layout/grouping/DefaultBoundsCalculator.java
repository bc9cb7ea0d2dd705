package app.layout.grouping;

import app.geom.Insets2;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;
import app.layout.NodeBox;

import java.awt.geom.Rectangle2D;

/**
 * Group bounds: the union of the children's boxes, grown by the group's insets (the node DP under
 * GroupingKeys.groupNodeInsetsKey, else the default insets) and at least the minimum size.
 */
public class DefaultBoundsCalculator implements BoundsCalculator {
    /**
     * Used on every side when the group has no insets of its own.
     */
    private double defaultInset = 15;
    /**
     * Both minimums are 0 until setMinimumSize is called, so by default no minimum growth happens.
     */
    private double minWidth;
    private double minHeight;

    public void setDefaultInset(double inset) { defaultInset = inset; }

    public void setMinimumSize(double w, double h) { minWidth = w; minHeight = h; }

    public Rectangle2D calculateBounds(Graph graph, Node groupNode, NodeList children) {
        Rectangle2D r = null;
        for (Cursor c = children.cursor(); c.ok(); c.next()) {
            NodeBox b = graph.getNodeBox(c.node());
            Rectangle2D nb = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
            // The first box starts the union; Rectangle2D.add then grows it to cover each further
            // box.
            if (r == null) r = nb; else r.add(nb);
        }
        // With no children the group keeps its current box, and neither insets nor the minimum
        // apply.
        if (r == null) {
            NodeBox b = graph.getNodeBox(groupNode);
            return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
        }
        return adjustBounds(graph, groupNode, children, r);
    }

    /** Grows the children's frame by the group's insets and to the minimum size (about its centre). */
    public Rectangle2D adjustBounds(Graph graph, Node groupNode, NodeList children, Rectangle2D bounds) {
        BoolDataProvider dp = graph.getDataProvider(GroupingKeys.groupNodeInsetsKey);
        // When the provider is missing or yields no insets for this group, the defaults apply.
        Insets2 in = dp == null ? null : Insets2.from(dp.get(groupNode));
        if (in == null) in = new Insets2(defaultInset, defaultInset, defaultInset, defaultInset);
        double x = bounds.getX() - in.left;
        double y = bounds.getY() - in.top;
        // e.g. a children frame 100 wide with insets 15 on the left and 15 on the right gives 130.
        double w = bounds.getWidth() + in.left + in.right;
        double h = bounds.getHeight() + in.top + in.bottom;
        // Grows about the centre: w 40 with minWidth 100 moves x left by 30 and sets w to 100.
        if (w < minWidth) { x -= (minWidth - w) / 2; w = minWidth; }
        if (h < minHeight) { y -= (minHeight - h) / 2; h = minHeight; }
        return new Rectangle2D.Double(x, y, w, h);
    }
}
