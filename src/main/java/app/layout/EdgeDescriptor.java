package app.layout;

/**
 * The routing description of an edge; a special edge is laid out before the others.
 */
public class EdgeDescriptor {
  private boolean special;

  public EdgeDescriptor() {
  }

  /**
   * Copies the flag, so later changes to either descriptor leave the other alone.
   */
  public EdgeDescriptor(EdgeDescriptor other) {
    this.special = other.special;
  }

  public boolean isSpecial() {
    return special;
  }

  public void setSpecial(boolean special) {
    this.special = special;
  }
}
