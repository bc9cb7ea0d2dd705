package app.layout.orthogonal;

/**
 * Orthogonal router of the marked edges only: the edges marked true under the key set with
 * setValue (by default {@link MarkedEdgeKeys#SELECTED_EDGES_KEY}) are routed, the others keep their paths.
 */
public class MarkedEdgeRouter extends OrthogonalEdgeRouter {
  public MarkedEdgeRouter() {
    // Mode 2 makes inScope route only the edges marked true under the value key.
    setMode((byte) 2);
    setValue(MarkedEdgeKeys.SELECTED_EDGES_KEY);
  }
}
