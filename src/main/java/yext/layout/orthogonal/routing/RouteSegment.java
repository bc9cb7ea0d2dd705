package yext.layout.orthogonal.routing;

import app.graph.EdgeList;

/** The edges around a node between two group changes, with their bend count and weight. */
public class RouteSegment {
    private final EdgeList edges = new EdgeList();
    /**
     * Defaults to 0.
     */
    private int bends;
    /**
     * Null until setWeight is called; callers must not unbox it blindly.
     */
    private Integer weight;

    public void addEdge(app.graph.Edge e) {
        edges.add(e);
    }

    public EdgeList getEdges() {
        return edges;
    }

    public void setBends(int bends) {
        this.bends = bends;
    }

    public int getBends() {
        return bends;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getWeight() {
        return weight;
    }
}
