package app.layout.organic;

/**
 * A pair of doubles.
 */
final class DoublePair {
  /**
   * No meaning is attached to either value; callers decide what first and second hold.
   */
  double first;
  double second;
}
