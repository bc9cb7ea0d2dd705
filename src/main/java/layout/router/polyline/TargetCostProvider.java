/*
 * Supplies the router's saved target cost provider as own() and its saved source cost provider as
 * other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class TargetCostProvider extends EndSwapProvider {
  TargetCostProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedTargetCosts(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedSourceCosts(router);
  }
}
