package app.layout.edges;

import app.graph.BoolDataProvider;

/**
 * Assigns grid cells to nodes; its helpers read the node-to-cell map.
 */
class CellAssigner {
  private final BoolDataProvider cellMap;

  CellAssigner(BoolDataProvider cellMap) {
    this.cellMap = cellMap;
  }

  /**
   * Static accessor, so helpers read the map without a getter on instances.
   */
  static BoolDataProvider getCellMap(CellAssigner assigner) {
    return assigner.cellMap;
  }
}
