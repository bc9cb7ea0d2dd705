/*
 * Holds two doubles, fixed by the constructor since both fields are final.
 */
package app.geom;

/**
 * Two doubles.
 */
public class DoublePair {
  public final double first;
  public final double second;

  public DoublePair(double first, double second) {
    this.first = first;
    this.second = second;
  }
}
