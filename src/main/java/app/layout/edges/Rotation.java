package app.layout.edges;

/**
 * Side indices: 0 top, 1 right, 2 bottom, 3 left.
 */
class Rotation {
  private Rotation() {
  }

  /** The side index of the side bits (1 top, 4 right, 2 bottom, 8 left) turned by turn quarters. */
  static int offset(byte direction, int turn) {
    // Any other value counts as top. A negative turn still lands in 0..3 through & 3, e.g.
    // direction 8 with turn 2 gives (3 + 2) & 3 = 1, right.
    int index = direction == 4 ? 1 : direction == 2 ? 2 : direction == 8 ? 3 : 0;
    return (index + turn) & 3;
  }
}
