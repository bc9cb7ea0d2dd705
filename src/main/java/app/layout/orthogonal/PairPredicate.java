package app.layout.orthogonal;

/**
 * Abstract test on a pair of generic data.
 */
abstract class PairPredicate {
  /**
   * Check if given pair of generic data passes the test.
   * @param obj1 first data object to test.
   * @param obj2 second data object to test.
   * @return \verbatim true if test passes, otherwise \em false \endverbatim
   */
  public abstract boolean test(Object obj1, Object obj2);
}
