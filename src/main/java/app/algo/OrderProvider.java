package app.algo;

import app.graph.Cursor;
import app.graph.Graph;

/** Gives the nodes of a graph in some order. */
public interface OrderProvider {
  /**
   * Returns a cursor over the nodes in an order chosen by the implementation.
   */
  Cursor order(Graph graph);
}
