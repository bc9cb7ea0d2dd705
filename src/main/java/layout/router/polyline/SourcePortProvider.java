/*
 * Supplies the router's saved source port provider as own() and its saved target port provider as
 * other().
 */
package layout.router.polyline;

import app.graph.BoolDataProvider;

class SourcePortProvider extends EndSwapProvider {
  SourcePortProvider(LabelGroupRouter router) {
    super(router);
  }

  BoolDataProvider own() {
    return LabelGroupRouter.getSavedSourcePorts(router);
  }

  BoolDataProvider other() {
    return LabelGroupRouter.getSavedTargetPorts(router);
  }
}
