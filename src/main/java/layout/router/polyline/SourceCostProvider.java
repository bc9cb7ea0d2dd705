/*
 * Supplies the router's saved source cost provider as own() and its saved target cost provider as
 * other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class SourceCostProvider extends EndSwapProvider {
  SourceCostProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedSourceCosts(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedTargetCosts(router);
  }
}
