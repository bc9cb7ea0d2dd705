package app.layout2;

import app.graph.NodeMap;
import app.graph.EdgeMap;

/**
 * Base of the steps of a layered stage: the per-node and per-edge layer data of the run.
 */
abstract class LayoutStageBase {
  final LayeredStage stage;
  /**
   * Both maps start null, and nothing in this class assigns them.
   */
  NodeMap layerData;
  EdgeMap edgeData;

  LayoutStageBase(LayeredStage stage) {
    this.stage = stage;
  }
}
