package yext.layout.router;

import java.util.HashMap;

import app.graph.Edge;

/** Pairs each edge with its dual (the edge that runs the other way in the dual graph). */
public class EdgeMapper {
    /**
     * Each pair takes two entries; pairing a with a new edge leaves its old partner still mapped
     * to a.
     */
    private final HashMap duals = new HashMap();

    /** Makes a and b each other's dual. */
    public void setDual(Edge a, Edge b) {
        duals.put(a, b);
        duals.put(b, a);
    }

    /** The dual of the edge, or null if it has none. */
    public Edge getDual(Edge edge) {
        return (Edge) duals.get(edge);
    }
}
