/*
 * Supplies the router's saved target group provider as own() and its saved source group provider
 * as other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class TargetGroupProvider extends EndSwapProvider {
  TargetGroupProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedTargetGroups(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedSourceGroups(router);
  }
}
