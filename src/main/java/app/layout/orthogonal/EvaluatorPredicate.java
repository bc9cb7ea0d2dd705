package app.layout.orthogonal;

/**
 * Translate from \ref BoolDataProvider to \ref BoolTest.
 */
class EvaluatorPredicate implements app.util.BoolTest {
  // ------------------------- private attributes ---------------------------
  // boolean evaluator used to determine result
  private final app.graph.BoolDataProvider evaluator;
  // --------------------------- constructors ----------------------------
  /**
   * Create a boolean test predicate based on given evaluator.
   * @param evaluator the evaluator to use for test
   */
  EvaluatorPredicate(app.graph.BoolDataProvider evaluator) {
    this.evaluator = evaluator;
  }
  // ---------------------------- BoolTest interface ---------------------------------
  /**
   * Check if given generic data passes the test.
   * @param obj data object to test.
   * @return \verbatim true if test passes, otherwise \em false \endverbatim
   */
  public boolean test(Object obj) {
    // The object is passed unchanged to the evaluator; the result is exactly what getBool returns,
    // with no caching or conversion.
    return evaluator.getBool(obj);
  }
}
