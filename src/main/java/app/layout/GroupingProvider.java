package app.layout;

import app.graph.NodeList;

/**
 * A layout graph that stands for a grouped layout: it names the group nodes and the provider that
 * holds their boxes.
 */
public class GroupingProvider extends Graph {
    private final LayoutDataProvider provider;

    private final NodeList groupNodes;

    /**
     * Stores both as given; the accessors return these same objects, not copies.
     */
    public GroupingProvider(LayoutDataProvider provider, NodeList groupNodes) {
        this.provider = provider;
        this.groupNodes = groupNodes;
    }

    public NodeList groupNodes() { return groupNodes; }

    public LayoutDataProvider provider() { return provider; }
}
