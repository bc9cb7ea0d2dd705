package app.layout;

/**
 * Gives access to DataProvider keys associated with the
 * label layout.
 */
public interface LabelKeys {
  /**
   * Key of the DataProvider for edge label layouts.
   */
  Object EDGE_LABEL_LAYOUT_KEY = "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";

  /**
   * Key of the DataProvider for node label layouts.
   */
  Object NODE_LABEL_LAYOUT_KEY = "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY";

  /**
   * Key of the DataProvider that marks labels to be ignored.
   */
  Object IGNORE_LABEL_KEY = "y.layout.LabelLayoutKeys.IGNORE_LABEL_KEY";
}
