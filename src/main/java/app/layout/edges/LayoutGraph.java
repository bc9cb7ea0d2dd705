/*
 * Declares a cost model for neighbours in a layer: a scale, distances assigned and cleared over a
 * sequence, and a cost per node pair.
 */
package app.layout.edges;

import app.graph.Node;

/**
 * Distance costs between neighbouring nodes of the layers.
 */
interface LayoutGraph {
  void setScale(double scale);

  void assignDistances(app.layout.Graph graph, NodeSequence ns, ConstraintProvider cp);

  void clearDistances(app.layout.Graph graph, NodeSequence ns, ConstraintProvider cp);

  double getCost(app.layout.Graph graph, ChainElement layer, ConstraintProvider cp, Node left, Node right);
}
