package app.layout.edges;

import app.base.Edge;
import app.base.EdgeList;
import app.base.Node;

class SearchState {
    int depth;
    int index;
    double cost;
    EdgeList edges;
    Edge edge;
    Node node;

    /**
     * Each state gets its own empty EdgeList; node stays null until assigned.
     */
    SearchState(int depth, int index, Edge edge, double cost) {
        this.depth = depth;
        this.index = index;
        this.edges = new EdgeList();
        this.edge = edge;
        this.cost = cost;
    }
}
