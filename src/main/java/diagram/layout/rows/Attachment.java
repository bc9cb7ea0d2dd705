package diagram.layout.rows;

/**
 * A position at which a label box may attach to a partner, and the side of the partner (0 below
 * a source, 1 above a target).
 */
class Attachment {
  private final double position;
  private final byte side;

  /**
   * side is expected to be 0 (below a source) or 1 (above a target). Other values are not checked.
   */
  Attachment(double position, byte side) {
    this.position = position;
    this.side = side;
  }

  double position() {
    return position;
  }

  byte side() {
    return side;
  }
}
