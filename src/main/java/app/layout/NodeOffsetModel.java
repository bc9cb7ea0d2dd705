package app.layout;

import app.geom.LabelBox;
import app.geom.Point;

/**
 * A node label model whose parameter (a Point) is the offset of the label's anchor from the
 * node's upper-left corner, so the label moves with its node.
 */
public class NodeOffsetModel implements NodeLabelModel {
    public LabelBox createPosition(LabelBox location, NodeBox node, Object param) {
        Point offset = (Point) param;
        LabelBox box = location.copy();
        // Offset (5, -10) on a node at (100, 200) puts the anchor at (105, 190); createData gives
        // back (5, -10).
        box.setLocation(node.x + offset.x, node.y + offset.y);
        return box;
    }

    public Object createData(LabelBox box, NodeBox node) {
        Point anchor = box.position();
        return new Point(anchor.x - node.x, anchor.y - node.y);
    }
}
