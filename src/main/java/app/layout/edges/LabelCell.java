package app.layout.edges;

/**
 * The label cell of a node; its kind tells where labels go.
 */
class LabelCell {
  /**
   * Fixed at construction; a cell never changes its kind.
   */
  private final byte kind;

  LabelCell(byte kind) {
    this.kind = kind;
  }

  byte getKind() {
    return kind;
  }
}
