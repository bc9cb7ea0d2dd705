package layout.router.polyline;

/**
 * Fires route update events.
 */
public interface RouteObservable {
  
  
  /**
   * Registers an additional listener.
   */
  public void addListener(RouteListener l);
  
  
  /**
   * Unregisters a listener.
   */
  public void removeListener(RouteListener l);

}
