/*
 * Supplies the router's saved target port provider as own() and its saved source port provider as
 * other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class TargetPortProvider extends EndSwapProvider {
  TargetPortProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedTargetPorts(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedSourcePorts(router);
  }
}
