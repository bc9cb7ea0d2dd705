package app.layout.tree;

import app.layout.EdgeLabelLayout;
import app.layout.LabelStyle;

final class ElementPriority implements Comparable {
  EdgeLabelLayout element;
  int order;

  /**
   * @param layout the layout of the edge label
   */
  private ElementPriority(final EdgeLabelLayout layout, final int order) {
    element = layout;
    this.order = order;
  }

  /**
   * @param obj must be <code>instanceof ElementPriority</code>
   * @return a negative value if this element's label style is placed further left
   *         than the other one's, 0 if both are alike, a positive value otherwise.
   */
  public int compareTo(Object obj) {
    // Left counts as -1, centred as 0 and anything else as 1. The result is their difference, from
    // -2 to 2, so left against right gives -2. The order field is not consulted.
    final ElementPriority other = (ElementPriority) obj;

    final LabelStyle style = element.getLabelStyle();
    final LabelStyle otherStyle = other.element.getLabelStyle();

    // left elements get the highest priority
    final int val = style.isLeft() 
                  ? -1
                  : style.isCentered()
                    ? 0
                    : 1
                  ;
    final int otherVal = otherStyle.isLeft() 
                       ? -1
                       : otherStyle.isCentered()
                         ? 0
                         : 1
                       ;
    return val - otherVal;
  }
}
