package app.layout.organic;

/** Guard flag of the organic code; always false. */
public class LayoutUtil {
  public static final boolean abort = false;
}
