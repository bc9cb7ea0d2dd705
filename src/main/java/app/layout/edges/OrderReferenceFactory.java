package app.layout.edges;

/**
 * Creates order references between edges; the references are kept on the graph under
 * {@link #REFERENCES_KEY}.
 */
interface OrderReferenceFactory {
  /** Graph data provider key of the reference lists per edge. */
  Object REFERENCES_KEY = "OrderReferenceFactory.REFERENCES_KEY";
}
