/*
 * Immutable holder for two ints, set in the constructor and read through one getter each.
 */
package app.layout.edges;

class IntPair {

    private final int first;
    private final int second;

    IntPair(int first, int second) {
      this.first = first;
      this.second = second;
    }

    public int getSecond() {
      return second;
    }

    public int getFirst() {
      return first;
    }
  }
