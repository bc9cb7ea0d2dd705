package app.algo;

import app.graph.Graph;

/**
 * A cancellation token a caller hangs on the graph under KEY; layouts call check() between steps,
 * which throws once cancel() was called.
 */
public class AbortHandler {
  public static final Object KEY = "AbortHandler.KEY";

  /**
   * Volatile, so a cancel() from another thread is seen by check() in the layout thread.
   */
  private volatile boolean cancelled;

  /** The graph's handler, or a fresh one that is never cancelled. */
  public static AbortHandler forGraph(Graph graph) {
    Object o = graph.getDataProvider(KEY) == null ? null : graph.getDataProvider(KEY).get(graph);
    // The fresh handler is stored nowhere, so nothing can ever cancel it.
    return o instanceof AbortHandler ? (AbortHandler) o : new AbortHandler();
  }

  /** The same as forGraph. */
  public static AbortHandler of(Graph graph) {
    return forGraph(graph);
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void cancel() {
    cancelled = true;
  }

  public void check() {
    if (cancelled) throw new IllegalStateException("layout cancelled");
  }
}
