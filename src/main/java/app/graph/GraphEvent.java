package app.graph;

import java.util.EventObject;

/** A change of a graph, sent to its GraphListeners. Types 12 and 13 open and close a block of changes. */
public class GraphEvent extends EventObject {
    /**
     * Codes 2, 4, 8 and 9 have no constant here.
     */
    public static final int NODE_CREATION = 0;
    public static final int EDGE_CREATION = 1;
    public static final int NODE_REMOVAL = 3;
    public static final int EDGE_REMOVAL = 5;
    public static final int NODE_REINSERTION = 6;
    public static final int EDGE_REINSERTION = 7;
    public static final int EDGE_CHANGE = 10;
    public static final int SUBGRAPH_INSERTION = 11;
    /**
     * PRE_EVENT and POST_EVENT come in pairs around a block, and their data is null.
     */
    public static final int PRE_EVENT = 12;
    public static final int POST_EVENT = 13;

    private final int type;
    private final Object data;

    public GraphEvent(Object source, int type, Object data) {
        super(source);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** The node or edge that changed, or null for block events. */
    public Object getData() {
        return data;
    }
}
