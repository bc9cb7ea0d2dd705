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

    private app.layout.Graph graph;
    private java.util.Vector layers;

    /** An arranger that packs components into at most maxLayers layers of graph. */
    public LayerArranger(app.layout.Graph graph, int maxLayers) {
        // No node items: getNodes returns null for an arranger built this way.
        this((Item[]) null);
        this.graph = graph;
        // maxLayers is only the initial capacity of the vector, not a limit it enforces.
        this.layers = new java.util.Vector(maxLayers);
    }

    static java.util.Vector layersOf(LayerArranger arranger) {
        return arranger.layers;
    }

    /** True if the ratio of maximum to total cost improves on the best one so far. */
    static boolean isBetter(LayerArranger arranger, double ratio, double best) {
        // Lower wins; an equal ratio does not count as better. The arranger argument is not used.
        return ratio < best;
    }

    static double nodeWidth(LayerArranger arranger, Node node) {
        return arranger.graph.getNodeBox(node).getWidth();
    }

    static double nodeHeight(LayerArranger arranger, Node node) {
        // Reads the node's current box from the graph on each call.
        return arranger.graph.getNodeBox(node).getHeight();
    }

    public static Item[] getNodes(LayerArranger arranger) {
        return arranger.nodes;
    }
}
