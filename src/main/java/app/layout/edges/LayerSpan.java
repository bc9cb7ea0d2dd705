package app.layout.edges;

import app.graph.ListCell;
import app.graph.Node;
import app.layout.NodeBox;
import app.layout.grid.Grid;
import app.layout.grid.Row;

/**
 * The first and last grid stripe (row) a node's box reaches into.
 */
class LayerSpan {
  private final int first;
  private final int last;

  private LayerSpan(int first, int last) {
    this.first = first;
    this.last = last;
  }

  /** The rows of the graph's grid that the node's box overlaps; (0, -1) without a grid. */
  static LayerSpan create(Node node, app.layout.Graph graph) {
    Grid grid = Grid.of(graph);
    NodeBox box = graph.getNodeBox(node);
    int first = -1;
    int last = -1;
    int i = 0;
    // Rows are walked in list order; i counts every row from 0, matched or not.
    for (ListCell c = grid == null ? null : grid.rows().firstCell(); c != null; c = c.next(), i++) {
      Row row = (Row) c.getInfo();
      // Open overlap test: a box at y 10 with height 20 overlaps a row at 25 of size 10, but not
      // one at 30 that only touches its end.
      if (row.getPosition() < box.getY() + box.getHeight()
          && box.getY() < row.getPosition() + row.getSize()) {
        // Only the first match sets first; last moves on with every later match.
        if (first < 0) first = i;
        last = i;
      }
    }
    // No grid or no overlapping row gives (0, -1), so a loop from first to last runs zero times.
    return first < 0 ? new LayerSpan(0, -1) : new LayerSpan(first, last);
  }

  int getFirst() {
    return first;
  }

  int getLast() {
    return last;
  }
}
