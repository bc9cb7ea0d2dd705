package app.layout.edges;

import app.graph.Node;

/**
 * Arranges the nodes of a layer; each node carries the record of its place in the arrangement.
 */
public class LayerArranger {
    /** The place of a node in the arrangement. */
    public static class Info {
        public int order;

        public Info(int order) {
            this.order = order;
        }
    }

    /** A node of the arrangement with its record. */
    public static class Item {
        public final Node node;
        public final Info info;

        public Item(Node node, Info info) {
            this.node = node;
            this.info = info;
        }
    }

    private final Item[] nodes;

    public LayerArranger(Item[] nodes) {
        this.nodes = nodes;
    }

    public static Item[] getNodes(LayerArranger arranger) {
        return arranger.nodes;
    }
}
