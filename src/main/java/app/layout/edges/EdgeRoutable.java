package app.layout.edges;

/**
 * Routes the edges of a layered graph.
 */
public interface EdgeRoutable {
  /** Routes the edges of theGraph. */
  void route(app.layout.Graph theGraph, NodeSequence theSequence, ConstraintProvider theConstraints,
             EdgeRouter theRouter);

  /** Splits the edges at their ports, routes every node and restores the edges. */
  void routeAll(app.layout.Graph theGraph, NodeSequence theSequence,
                ConstraintProvider theConstraints, EdgeRouter theRouter);

  /**
   * The mode is a byte code that is read and written through this pair.
   */
  byte getMode();

  void setMode(byte mode);
}
