package app.graph;

/**
 * Thrown when a graph does not have the structure an algorithm requires.
 */
public class GraphStructureException extends RuntimeException {
  /**
   * Unchecked, so algorithms can throw it without declaring it.
   */
  public GraphStructureException(String message) {
    super(message);
  }
}
