package routing;

/** Guard flag of the routing code; always false. */
public class RouteFlags {
  /**
   * A constant false, so every branch guarded by it never runs.
   */
  public static final boolean unwinding = false;
}
