package app.layout.edges;

/**
 * An item with an order number.
 */
class OrderedItem {
  /**
   * Package-visible and not final, so holders may renumber an item after construction.
   */
  int order;

  OrderedItem(int order) {
    this.order = order;
  }
}
