package layout.router.polyline;

/**
 * A routing listener that registers its obstacles when bound to a router.
 */
public interface RouteStage extends RouteListener {
  void bind(RouteContext context, PolylineRouter router);

  void unbind();
}
