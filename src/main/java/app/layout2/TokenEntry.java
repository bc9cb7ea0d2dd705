package app.layout2;

/**
 * An entry holding a kind, an associated object, a position and a depth.
 */
class TokenEntry {
  /**
   * Object associated with this token.
   */
  private Object payload;
  private int position;
  private byte kind;
  private int depth = 0;

  /**
   * These constants name kind values -2 to 2. The constructors store any byte without checking it.
   */
  private static final byte KIND_ZERO = 0;
  private static final byte KIND_NEG_ONE = -1;
  private static final byte KIND_ONE = 1;
  private static final byte KIND_TWO = 2;
  private static final byte KIND_NEG_TWO = -2;

  public int getDepth() {
    return depth;
  }

  public byte getKind() {
    return kind;
  }

  /**
   * Depth defaults to 0. The verticalLift argument is stored as the position.
   */
  public TokenEntry(byte kind, Object tag, int verticalLift) {
    this(kind, tag, verticalLift, 0);
  }

  public TokenEntry(byte kind, Object tag, int verticalLift, int depth) {
    this.payload = tag;
    this.position = verticalLift;
    this.kind = kind;
    this.depth = depth;
  }

  public Object getPayload() {
    return payload;
  }

  public int getPosition() {
    return position;
  }
}
