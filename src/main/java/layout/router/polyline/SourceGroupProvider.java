/*
 * Supplies the router's saved source group provider as own() and its saved target group provider
 * as other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class SourceGroupProvider extends EndSwapProvider {
  SourceGroupProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedSourceGroups(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedTargetGroups(router);
  }
}
