/*
 * Wraps one piece of a diagram layout behind the Placeable interface so that groups can shift and
 * measure every piece the same way. A piece is a node, an edge route, an edge label or a node
 * label. Each method reads and writes geometry through the layout that PartRegistry.layoutOf
 * returns for the registry, so nothing is cached and results reflect the layout at call time. The
 * kind byte selects the branch in every method. item is the object itself, and owner is what a
 * label is placed against.
 */
package diagram.layout.rows;

import app.layout.LabelSource;
import app.layout.NodeBox;
import app.layout.EdgeLabelLayout;
import app.geom.Bounds;
import app.geom.Placeable;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.RouteLine;
import app.geom.SegmentCursor;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;

class LayoutPart implements Placeable {
    static final byte NODE = 0;
    static final byte PATH = 1;
    static final byte EDGE = 2;
    static final byte LABEL = 3;

    /**
     * For the label kinds, this is the node or edge the label is positioned against; PartGroup
     * sets it to the item itself for nodes and paths.
     */
    Object owner;
    Object item;
    byte kind;

    private final PartRegistry registry;

    LayoutPart(PartRegistry registry, Object item, Object owner, byte kind) {
        this.registry = registry;
        this.item = item;
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * True only for the two label kinds, whose geometry is derived from an owner rather than
     * stored directly.
     */
    public boolean hasOwner() {
        return kind == EDGE || kind == LABEL;
    }

    /**
     * Only nodes and edge paths are moved. Label parts are left untouched, because their bounds
     * are recomputed from the owner's layout on each call.
     */
    public void translate(double dx, double dy) {
        if (kind == PATH) {
            // Rebuilds the route point by point, offsetting each point by (dx, dy), and writes the
            // new list back as the edge path.
            RouteLine rl = PartRegistry.layoutOf(registry).getPath((Edge) item);
            EntryList pts = new EntryList();
            for (PointCursor c = rl.points(); c.ok(); c.next()) {
                Point p = c.point();
                pts.add(new Point(p.x + dx, p.y + dy));
            }
            PartRegistry.layoutOf(registry).setPath((Edge) item, pts);
        } else if (kind == NODE) {
            Point pos = PartRegistry.layoutOf(registry).getPosition((Node) item);
            PartRegistry.layoutOf(registry).setPosition((Node) item, new Point(pos.x + dx, pos.y + dy));
        }
    }

    public Bounds getBounds() {
        if (kind == PATH) {
            // Starts from inverted extremes so that the first route point sets every side.
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            double bottom = -Double.MAX_VALUE;
            for (PointCursor c = PartRegistry.layoutOf(registry).getRoute((Edge)item).points(); c.ok(); c.next()) {
                Point p = c.point();
                left = Math.min(left, p.x);
                top = Math.min(top, p.y);
                right = Math.max(right, p.x);
                bottom = Math.max(bottom, p.y);
            }
            return new Bounds(left, top, right - left, bottom - top);
        } else if (kind == LABEL) {
            // Edge-label branch: the label model turns the stored box and parameter into a
            // concrete placement from the edge layout and both end node layouts, and that
            // placement's bounds are returned.
            Edge e = (Edge)owner;
            EdgeLabelLayout lr = (EdgeLabelLayout)item;
            return lr.getModel().createRoute(
                    lr.getBox(),
                    PartRegistry.layoutOf(registry).getEdgeLayout(e),
                    PartRegistry.layoutOf(registry).getLayout(e.source()),
                    PartRegistry.layoutOf(registry).getLayout(e.target()),
                    lr.getModelParameter()).getBounds();
        } else if (kind == EDGE) {
            // In this branch owner is a node and item is a node label source, so the placement
            // comes from the node's layout alone.
            Node node = (Node)owner;
            LabelSource la = (LabelSource)item;
            return la.getModel().createPosition(
                    la.getBox(),
                    PartRegistry.layoutOf(registry).getLayout(node),
                    la.getModelParameter()).getBounds();
        } else {
            // Node branch: copies the node box into a fresh Bounds.
            NodeBox box = PartRegistry.layoutOf(registry).getLayout(item);
            return new Bounds(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        }
    }

    public boolean intersects(Bounds box) {
        // Paths test each segment against the box. A route that bends around a corner of the box
        // therefore does not intersect it, even when the route's bounding box overlaps the box.
        if (kind == PATH) {
            for (SegmentCursor c = PartRegistry.layoutOf(registry).getRoute((Edge)item).segments(); c.ok(); c.next()) {
                if (c.segment().intersects(box)) {
                    return true;
                }
            }
            return false;
        } else {
            return Bounds.intersects(box, getBounds());
        }
    }
}
