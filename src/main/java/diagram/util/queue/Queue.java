package diagram.util.queue;

import app.graph.Node;

/**
 * A priority queue of nodes; the lowest priority is taken first.
 */
public interface Queue {
  boolean isEmpty();

  boolean isPending(Node n);

  /**
   * Lower values are taken first, e.g. priority 1 before 5.
   */
  void enqueue(Node n, int priority);

  void setPriority(Node n, int priority);

  /** The node that takeNext would return, left in the queue. */
  Node selectNext();

  /** Removes and returns the next node. */
  Node takeNext();

  void clear();

  void reset();

  int getPriority(Node n);
}
