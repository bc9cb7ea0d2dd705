package app.layout.radial;

/**
 * Unordered pair of items. Two pairs are equal when they hold the same indices in either order.
 */
class EdgePair {
    LayoutItem first;
    LayoutItem second;

    private final CycleLayouter owner;

    /**
     * Creates a new pair.
     * @param first the first item
     * @param second the second item
     */
    public EdgePair(CycleLayouter owner, 
      LayoutItem first, 
      LayoutItem second) {
    this.owner = owner;
    this.first = first;
    this.second = second;
  }

  /**
   * Determines whether two pairs hold items with the same indices,
     * in either order.
     * @param other the other object
     * @return if they hold the same items
     */
    public boolean equals(Object other) {
      if(other instanceof EdgePair) {
        EdgePair op = (EdgePair) other;
        return (LayoutItem.indexOf(first) ==
          LayoutItem.indexOf(op.first) &&
                  LayoutItem.indexOf(second) ==
                  LayoutItem.indexOf(op.second)) || 
          (LayoutItem.indexOf(first) ==
            LayoutItem.indexOf(op.second) &&
                  LayoutItem.indexOf(second) ==
                  LayoutItem.indexOf(op.first));
      }
      return false;
    }

    /**
     * Creates the proper hash code.
     * @return the hash key
     */
    public int hashCode() {
      // XOR is symmetric, so (a, b) and (b, a) hash alike. Since LayoutItem hashes by index, this
      // matches equals.
      return first.hashCode()^second.hashCode();
    }
}
