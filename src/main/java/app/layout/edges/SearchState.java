/*
 * One entry of a search: its depth, its index, its accumulated cost and the edge it was reached
 * by, plus an edge list that starts empty; the constructor leaves node null.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;

class SearchState {
    int depth;
    int index;
    double cost;
    EdgeList edges;
    Edge edge;
    Node node;

    SearchState(int depth, int index, Edge edge, double cost) {
        this.depth = depth;
        this.index = index;
        this.edges = new EdgeList();
        this.edge = edge;
        this.cost = cost;
    }
}
