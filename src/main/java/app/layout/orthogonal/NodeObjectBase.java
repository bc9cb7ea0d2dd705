package app.layout.orthogonal;

import app.graph.Edge;

/**
 * Abstract class to represent an object that edge routings are
 * calculated against.
 */
abstract class NodeObjectBase {
	int index;

	abstract NodeEdge createEdge(boolean leftward, double y);

	/**
	 * Returns the cost charged to the edge for the given span at height y.
	 */
	abstract double cost(Edge edge, double left, double right, double y, CostModel costModel);
}
