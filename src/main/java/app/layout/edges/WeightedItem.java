/*
 * A weight paired with a left/right kind and an owning Container, ordered naturally by ascending
 * weight. compareTo returns 0 for equal weights whatever the kind or owner, and a NaN weight
 * compares equal to anything because both tests fail.
 */
package app.layout.edges;

class WeightedItem implements Comparable {
  static final byte KIND_LEFT = 0;
  /**
   * KIND_RIGHT is 1; isLeft is true only for kind 0.
   */
  static final byte KIND_RIGHT = KIND_LEFT + 1;
  
  private double weight;
  private byte kind;
  private Container owner;
  
  WeightedItem(double weight, byte kind, Container owner) {
    this.weight = weight;
    this.kind = kind;
    this.owner = owner;
  }
  
  boolean isLeft() {
    return (kind == KIND_LEFT);
  }
  
  public int compareTo(Object o) {
    WeightedItem j = (WeightedItem) o;
    if (weight < j.weight) {
      return -1;
    }
    if (weight > j.weight) {
      return 1;
    }
    return 0;
  }

  static double getWeight(WeightedItem j) {
    return j.weight;
  }

  static Container getOwner(WeightedItem j) {
    return j.owner;
  }
}
