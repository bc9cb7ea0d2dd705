package app.placement;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of a label placement run: the node each label candidate belongs to, the component
 * index recorded per node, and the placement graph of nodes, labels and routes.
 */
class Placer {
    /** Label candidate to its node. */
    final Map nodeOf = new HashMap();
    final LabelIndex labelIndex = new LabelIndex();
    final PlacementGraph graph = new PlacementGraph();

    /** The component index of each node. */
    static class LabelIndex {
        private final Map index = new HashMap();

        void record(Node node, int component) {
            // A second record for the same node replaces the first.
            index.put(node, new Integer(component));
        }

        /** The recorded index, or -1. */
        int componentOf(Node node) {
            Integer i = (Integer) index.get(node);
            // -1 marks a node that was never recorded.
            return i == null ? -1 : i.intValue();
        }
    }

    /** The nodes, labels and routes that take part in the placement. */
    static class PlacementGraph {
        private final NodeList nodes = new NodeList();
        private final NodeList labels = new NodeList();
        private final EdgeList routes = new EdgeList();

        /** A cursor over a snapshot of the nodes. */
        Cursor nodeCursor() {
            // The copy means nodes added while this cursor is in use do not show up in it.
            return new NodeList(nodes.cursor()).cursor();
        }

        void addNode(Node node) {
            nodes.add(node);
        }

        void addLabel(Node label) {
            labels.add(label);
        }

        void addRoute(Edge route) {
            routes.add(route);
        }

        /**
         * The live list, not a copy: changes to it change the graph.
         */
        NodeList labels() {
            return labels;
        }

        /**
         * The live list, not a copy: changes to it change the graph.
         */
        EdgeList routes() {
            return routes;
        }
    }
}
