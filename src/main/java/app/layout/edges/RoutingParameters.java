package app.layout.edges;

/**
 * The kind of routing and the styles of the recursive edge cases.
 */
public class RoutingParameters {
  private final byte kind;
  private byte defaultStyle;
  private byte selfLoopStyle;
  private byte backLoopStyle;
  private byte groupStyle;
  private byte curveStyle;

  public RoutingParameters(byte kind) {
    this.kind = kind;
  }

  /** An independent copy with the same kind and styles. */
  RoutingParameters copy() {
    RoutingParameters copy = new RoutingParameters(kind);
    copy.defaultStyle = defaultStyle;
    copy.selfLoopStyle = selfLoopStyle;
    copy.backLoopStyle = backLoopStyle;
    copy.groupStyle = groupStyle;
    copy.curveStyle = curveStyle;
    return copy;
  }

  byte getKind() {
    return kind;
  }

  byte getDefaultStyle() {
    return defaultStyle;
  }

  void setDefaultStyle(byte style) {
    defaultStyle = style;
  }

  void setSelfLoopStyle(byte style) {
    selfLoopStyle = style;
  }

  void setBackLoopStyle(byte style) {
    backLoopStyle = style;
  }

  void setGroupStyle(byte style) {
    groupStyle = style;
  }

  void setCurveStyle(byte style) {
    curveStyle = style;
  }
}
