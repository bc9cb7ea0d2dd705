package app.layout.orthogonal;

/**
 * Filter that accepts every object.
 */
class AcceptAllFilter implements app.util.Filter {
  private AcceptAllFilter() {
  }
  
  /**
   * Accepts every object, including null.
   */
  public boolean accept(final Object edge) {
    return true;
  }
}
