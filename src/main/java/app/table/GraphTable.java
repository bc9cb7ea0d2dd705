package app.table;

import app.graph.ArrayCursor;
import app.graph.BendCursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node;
import app.layout.NodeBox;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The editor graph: a layout graph (layouters run on it directly) with a realizer per node and
 * edge, a selection, graph listeners with pre and post events, and the views that show it.
 */
public class GraphTable extends app.layout.Graph {
    /** Holder of the coordinate limits of the graph. */
    public static class Context {
        public BoundsSource boundsSource;
    }

    public final Context context = new Context();
    /**
     * Listeners are called in the order they were added.
     */
    private final List listeners = new ArrayList();
    private final List selectionListeners = new ArrayList();
    private final List views = new ArrayList();
    private final Map realizers = new HashMap();
    private final Set selected = new LinkedHashSet();
    private NodeRealizerFactory nodeFactory = new NodeRealizerFactory();
    private EdgeRealizerFactory edgeFactory = new EdgeRealizerFactory();

    public void addGraphListener(GraphListener l) {
        listeners.add(l);
    }

    public void removeGraphListener(GraphListener l) {
        listeners.remove(l);
    }

    public void addSelectionListener(SelectionChangeListener l) {
        selectionListeners.add(l);
    }

    public void fireGraphEvent(int type, Object data) {
        GraphEvent e = new GraphEvent(this, type, data);
        // The loop walks a copy of the list, so a listener may add or remove listeners while an
        // event is being delivered.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((GraphListener) ls[i]).onGraphEvent(e);
        }
    }

    /** Opens a block of changes. */
    public void firePreEvent() {
        // This only sends the event; the graph keeps no count of open blocks.
        fireGraphEvent(GraphEvent.PRE_EVENT, null);
    }

    /** Closes the block opened by the last firePreEvent. */
    public void firePostEvent() {
        fireGraphEvent(GraphEvent.POST_EVENT, null);
    }

    // ---- structure with events and realizers

    public Node createNode() {
        Node v = super.createNode();
        // The realizer is stored before the event, so listeners can already call realizerOf on the
        // new node.
        realizers.put(v, nodeFactory.createRealizer(this, v));
        fireGraphEvent(GraphEvent.NODE_CREATION, v);
        return v;
    }

    public Edge createEdgeAt(Node v, Edge refAtV, Node w, Edge refAtW, int dv, int dw) {
        Edge e = super.createEdgeAt(v, refAtV, w, refAtW, dv, dw);
        // The realizer is stored before the event, so listeners can already call realizerOf on the
        // new edge.
        realizers.put(e, edgeFactory.createRealizer(this, e));
        fireGraphEvent(GraphEvent.EDGE_CREATION, e);
        return e;
    }

    public void removeEdge(Edge e) {
        // The edge leaves the selection without a selection event.
        selected.remove(e);
        super.removeEdge(e);
        // The event is sent after the removal, so listeners see the graph without the edge.
        fireGraphEvent(GraphEvent.EDGE_REMOVAL, e);
    }

    public void removeNode(Node v) {
        // Each incident edge goes through removeEdge, so each sends its own EDGE_REMOVAL before
        // the NODE_REMOVAL. The containsEdge test skips an edge already gone.
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            if (containsEdge(ec.edge())) {
                removeEdge(ec.edge());
            }
        }
        selected.remove(v);
        super.removeNode(v);
        fireGraphEvent(GraphEvent.NODE_REMOVAL, v);
    }

    /** Removes a node or an edge. */
    public void removeElement(Object o) {
        // A null, an element not in this graph, or any other type is ignored.
        if (o instanceof Node) {
            if (containsNode((Node) o)) {
                removeNode((Node) o);
            }
        } else if (o instanceof Edge && containsEdge((Edge) o)) {
            removeEdge((Edge) o);
        }
    }

    // ---- realizers

    public void setNodeRealizerFactory(NodeRealizerFactory f) {
        nodeFactory = f;
    }

    public void setEdgeRealizerFactory(EdgeRealizerFactory f) {
        edgeFactory = f;
    }

    public NodeStyle realizerOf(Node v) {
        // This returns null for an element without a realizer entry.
        return (NodeStyle) realizers.get(v);
    }

    public EdgeView realizerOf(Edge e) {
        return (EdgeView) realizers.get(e);
    }

    public EdgeView getEdgeRealizer(Edge e) {
        return realizerOf(e);
    }

    /** Nodes with a label text. */
    public boolean hasLabels(Node v) {
        String t = realizerOf(v).getLabelText();
        // An empty string counts as no label.
        return t != null && t.length() > 0;
    }

    /** Scope 1: the selected nodes; any other scope: all nodes. */
    public Iterator nodes(int scope) {
        // The result is a copy, so changes to the graph or the selection during iteration do not
        // affect it.
        List list = new ArrayList();
        Node[] all = getNodeArray();
        for (int i = 0; i < all.length; i++) {
            if (scope != 1 || selected.contains(all[i])) {
                list.add(all[i]);
            }
        }
        return list.iterator();
    }

    /** The union of the node boxes and edge paths. */
    public Rectangle calcBounds() {
        return super.getBounds();
    }

    /** The topmost (last created) node whose box holds the point, or null. */
    public Node locate(double x, double y) {
        Node[] all = getNodeArray();
        // The loop walks backwards, so where boxes overlap the later node in the array wins.
        for (int i = all.length - 1; i >= 0; i--) {
            NodeBox b = getNodeBox(all[i]);
            // All four borders are inclusive. For a box with x=0 and width=30, x=30 hits but
            // x=30.01 does not.
            if (x >= b.x && y >= b.y && x <= b.x + b.width && y <= b.y + b.height) {
                return all[i];
            }
        }
        return null;
    }

    // ---- selection

    public void setSelected(Object element, boolean on) {
        // Listeners hear only real changes; selecting an element twice fires once. The set keeps
        // selection order.
        boolean changed = on ? selected.add(element) : selected.remove(element);
        if (changed) {
            SelectionEvent e = new SelectionEvent(this, element);
            // The loop walks a copy, so listeners may add or remove listeners while the event is
            // delivered.
            Object[] ls = selectionListeners.toArray();
            for (int i = 0; i < ls.length; i++) {
                ((SelectionChangeListener) ls[i]).onGraph2DSelectionEvent(e);
            }
        }
    }

    public boolean isSelected(Object element) {
        return selected.contains(element);
    }

    public boolean isSelectionEmpty() {
        return selected.isEmpty();
    }

    /** A snapshot cursor over the selected nodes and edges. */
    public BendCursor selection() {
        // The cursor walks a copy in selection order, so later selection changes do not reach it.
        return new ArrayCursor(selected.toArray()) {
        };
    }

    // ---- views

    void addView(GraphView view) {
        views.add(view);
    }

    /** The first view of this graph, or null. */
    public GraphView getCurrentView() {
        return views.isEmpty() ? null : (GraphView) views.get(0);
    }

    /** Repaints every view of this graph. */
    public void updateViews() {
        // repaint only requests a paint; Swing paints later on the event thread.
        for (int i = 0; i < views.size(); i++) {
            ((GraphView) views.get(i)).repaint();
        }
    }
}
