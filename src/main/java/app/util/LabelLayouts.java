package app.util;

import java.util.Map;

/**
 * The label layouts of edges (an EdgeLabelLayout array per edge).
 */
public class LabelLayouts {
  private final Map labels;

  public LabelLayouts(Map labels) {
    this.labels = labels;
  }

  /** The labels of the edge, null if it has none. */
  public Object get(Object edge) {
    // Edges absent from the map also give null.
    return labels.get(edge);
  }
}
