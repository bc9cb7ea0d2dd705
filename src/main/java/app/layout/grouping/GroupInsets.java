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
 * The box of a group node: the given area and the boxes of its members, grown by the group's
 * insets (under GroupingKeys.groupNodeInsetsKey, else 15 on each side).
 */
public class GroupInsets {
    private static final Insets2 DEFAULT = new Insets2(15, 15, 15, 15);

    public GroupInsets() {
    }

    public Rectangle2D adjustBounds(Graph graph, Node group, NodeList members, Rectangle2D area) {
        Rectangle2D r = area != null ? (Rectangle2D) area.clone() : null;
        for (Cursor c = members.cursor(); c.ok(); c.next()) {
            NodeBox b = graph.getNodeBox(c.node());
            Rectangle2D box = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
            if (r == null || r.getWidth() < 0) {
                r = box;
            } else {
                r.add(box);
            }
        }
        if (r == null) {
            return new Rectangle2D.Double(0, 0, -1, -1);
        }
        BoolDataProvider dp = graph.getDataProvider(GroupingKeys.groupNodeInsetsKey);
        Insets2 in = dp != null && dp.get(group) != null ? Insets2.from(dp.get(group)) : DEFAULT;
        return new Rectangle2D.Double(r.getX() - in.left, r.getY() - in.top,
                r.getWidth() + in.left + in.right, r.getHeight() + in.top + in.bottom);
    }
}
