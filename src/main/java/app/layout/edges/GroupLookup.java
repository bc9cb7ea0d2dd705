/*
 * Maps a node to its group in the layout snapshot; null input maps to null, and any other input
 * must be a Node.
 */
package app.layout.edges;

import app.graph.Node;
import app.layout.grouping.LayoutSnapshot;
import app.util.Mapper;

class GroupLookup extends Mapper {
    private final LayoutSnapshot grouping;
    private final GroupLayouter layouter;

    GroupLookup(GroupLayouter layouter, LayoutSnapshot grouping) {
        this.layouter = layouter;
        this.grouping = grouping;
    }

    public Object get(Object gen) {
        if (gen == null) return null;
        return grouping.getGroup((Node) gen);
    }
}
