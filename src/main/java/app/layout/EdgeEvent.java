/*
 * Models one bend or end point of an edge as a sweep event, typed as source, internal or target
 * and carrying its index along the edge. processEvent pairs events in the open-segment list by
 * edge identity and index: a matching waiting event is removed and this event joins the cell's
 * events, otherwise this event is queued to be matched later. An internal point both closes the
 * segment with its own index and opens the segment with index plus one. Each processed event also
 * grows its column's bounds by its point.
 */
package app.layout;

import app.graph.ListCell;
import app.geom.MathUtil;
import app.geom.Point;
import app.table.Fingerprint;

import java.awt.geom.Rectangle2D;

class EdgeEvent extends LayoutEvent {
    /**
     * Codes stored in type; getExtent and processEvent branch on them.
     */
    final static byte TYPE_SOURCE = 0;
    final static byte TYPE_INTERNAL = 1;
    final static byte TYPE_TARGET = 2;

    private final app.graph.Edge edge;
    private final Point point;
    private int index;
    private final byte type;

    double x3;
    int count;

    private static final long FINGERPRINT;

    static {
        FINGERPRINT = Fingerprint.of(-1041546631233053730L, -2243913825389367324L, null).value(148957537546598L);
    }

    public EdgeEvent(app.graph.Edge edge, Point point, int i, byte type) {
        super(point.x);
        this.edge = edge;
        this.point = point;
        this.index = i;
        this.type = type;
    }

    /**
     * End points reach at least to the right side of their end node: a source at x 10 whose node
     * box has x 5 and width 20 gives max(10, 25) = 25.
     */
    public double getExtent() {
        if (type == TYPE_INTERNAL)
            return this.x;
        else if (type == TYPE_SOURCE) {
            app.graph.Node source = edge.source();
            NodeBox box = ((Graph) source.getGraph()).getLayout(source);
            return Math.max(this.x, box.getX() + box.getWidth());
        } else if (type == TYPE_TARGET) {
            app.graph.Node target = edge.target();
            NodeBox box = ((Graph) target.getGraph()).getLayout(target);
            return Math.max(this.x, box.getX() + box.getWidth());
        }
        return this.x;
    }

    public void processEvent(app.graph.EntryList sourceEdges, app.graph.EntryList targetEdges, Cell cell, EdgeEvent[][] sourceSegments, Cell[] cellList) {
        boolean flagSave = Graph.flag;
        this.column = (Column) cell;
        // The union below writes back into tb, so the column's bounds are widened in place by a
        // 1x1 box at the point.
        Rectangle2D.Double tb = column.bounds;

        // update the column's bounding box
        MathUtil.union(tb, new Rectangle2D.Double(this.point.x, this.point.y, 1, 1), tb);

        if ((type == TYPE_SOURCE) || (type == TYPE_TARGET)) {
            ListCell it = targetEdges.firstCell();
            while (it != null) {
                final EdgeEvent event = (EdgeEvent) it.getInfo();
                if (flagSave) {
                    // Clearing it makes the check after the loop queue this event.
                    it = null;
                    break;
                }
                if ((event.edge == this.edge) && (event.index == this.index)) {
                    // remove the end event from the list
                    targetEdges.removeCell(it);

                    // add event to target interval!
                    cell.events.add(this);
                    break;
                }
                it = it.next();
            }
            // it is non-null only after a match, since a match breaks with it still set.
            if (it == null) {
                targetEdges.add(this);
            }
        } else if (type == TYPE_INTERNAL) {
            // store the starting cell of the next segment
            sourceSegments[this.edge.index()][this.index + 1].column = (Column) cell;

            // we have to handle two start events at the same vertex
            boolean startEventAdded = false;
            boolean rightEventAdded = false;

            // Scans for both the waiting event that ends this edge's segment at this index and an
            // already queued event starting segment index plus one; the loop stops early only once
            // both are found, and one event can match only one of them since the indices differ.
            ListCell it = targetEdges.firstCell();
            while (it != null) {
                final EdgeEvent event = (EdgeEvent) it.getInfo();
                if (flagSave) {
                    targetEdges.add(new EdgeEvent(edge, point, index + 1, TYPE_SOURCE));
                    return;
                }
                if (event.edge == this.edge) {
                    if ((event.index == this.index)) {
                        // remove the end event from the list
                        targetEdges.removeCell(it);
                        // add it to the set of currently active cells!
                        cell.events.add(this);
                        // indicate that start event has been processed
                        startEventAdded = true;
                        if (rightEventAdded) {
                            break;
                        }
                    }
                    if ((event.index == this.index + 1)) {
                        targetEdges.removeCell(it);
                        // add it to the set of currently active cells!
                        cell.events.add(event);
                        // indicate that right event has been processed
                        rightEventAdded = true;
                        if (startEventAdded) {
                            break;
                        }
                    }
                }
                it = it.next();
            }
            // Unmatched halves are queued: for an internal point with index 2, segment 2 waits on
            // this event and segment 3 gets a new source event at the same point.
            if (!startEventAdded) {
                targetEdges.add(this);
            }
            if (!rightEventAdded) {
                targetEdges.add(new EdgeEvent(edge, point, index + 1, TYPE_SOURCE));
            }
        }
    }

    public String toString() {
        long key = FINGERPRINT ^ 0x6eb03a676493L;
        return "EdgeEvent{" +
                "edge=" + edge +
                ", point=" + point +
                ", index=" + index +
                ", type=" + type +
                ", x=" + x +
                '}';
    }

    static Point pointOf(EdgeEvent event) {
        return event.point;
    }

    static int setIndex(EdgeEvent event, int index) {
        event.index = index;
        return index;
    }

    static app.graph.Edge edgeOf(EdgeEvent event) {
        return event.edge;
    }

    static byte typeOf(EdgeEvent event) {
        return event.type;
    }

    static int indexOf(EdgeEvent event) {
        return event.index;
    }
}
