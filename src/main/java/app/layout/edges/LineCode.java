package app.layout.edges;

/**
 * A line type by its code.
 */
class LineCode {
  /**
   * Only the code is kept; equals is not overridden, so two instances with one code are not equal.
   */
  private final byte code;

  LineCode(byte code) {
    this.code = code;
  }

  byte getCode() {
    return code;
  }
}
