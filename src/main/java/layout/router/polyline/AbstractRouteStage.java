/*
 * Holds the context and router a stage is bound to between bind and unbind, and gives empty
 * defaults for the three route events so a subclass overrides only the events it needs.
 */
package layout.router.polyline;

import java.util.List;

/**
 * Base class for routing stages that keeps the bound
 * context and router.
 */
public abstract class AbstractRouteStage implements RouteStage {
  
  private RouteContext context;
  
  private PolylineRouter router;
  
  
  protected PolylineRouter getRouter() {
    return router;
  }
 
  
  protected RouteContext getContext() {
    return context;
  }


  public void onRouteEnd(RouteData routeType) {}


  public void onRoutesUpdated(RouteData routeType, List addedPaths) {}


  public void onRouteStart(RouteData routeType) {}


  public void bind(RouteContext c, PolylineRouter r) {
    context = c;
    router = r;
  }
  
  
  /**
   * After this, both getters return null until the next bind.
   */
  public void unbind() {
    context = null;
    router = null;
  }
 
}
