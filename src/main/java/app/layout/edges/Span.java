package app.layout.edges;

/**
 * Holds a start, a width and an offset; the end is the offset plus the width.
 * <p>
 *  Immutable after creation.
 * </p>
 */
class Span {
  private final double start;
  private final double end;
  private final double offset;
  private final double width;

  /**
   * The end is computed from offset, not start. For example, start 2, offset 5 and width 3 give
   * end 8.
   */
  private Span(final double start, final double width, final double offset) {
    this.start = start;
    this.width = width;
    this.offset = offset;
    this.end = offset + width;
  }

  /**
   * Returns the offset.
   * @return the offset.
   */
  Span(final double start, final double width, final double offset, final AccessTag tag) {
    this(start, width, offset);
  }

  public double getOffset() {
    return offset;
  }

  /**
   * Returns the width.
   * @return the width.
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns the end of the span.
   * @return the offset plus the width.
   */
  public double getEnd() {
    return end;
  }

  /**
   * Returns the start of the span.
   * @return the start.
   */
  public double getStart() {
    return start;
  }
}
