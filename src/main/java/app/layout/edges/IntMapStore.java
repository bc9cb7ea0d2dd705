package app.layout.edges;

import app.graph.BoolDataProvider;
import app.graph.DataAcceptor;

/**
 * A store of int values: read through a provider, written through an acceptor.
 */
abstract class IntMapStore {
  abstract BoolDataProvider provider();

  abstract DataAcceptor acceptor();

  /**
   * Static accessors let callers reach the provider and acceptor of any store.
   */
  static BoolDataProvider getProvider(IntMapStore store) {
    return store.provider();
  }

  static DataAcceptor getAcceptor(IntMapStore store) {
    return store.acceptor();
  }
}
