/*
 * When an edge is split, carries its SegmentLengthConfig, taken from the given edge map, over to
 * the pieces. A piece without a config gets a copy. A piece with a config keeps, for each length,
 * the larger of its own value and the split edge's value. Merge and label callbacks do nothing.
 */
package yext.layout.orthogonal.mixed;

import app.layout.Graph;
import app.layout.grid.SegmentLengthConfig;
import yext.layout.router.EdgeChangeListener;
import yext.layout.router.EdgeLabel;
import app.graph.Edge;
import app.graph.EdgeMap;

class PathValueMerger implements EdgeChangeListener
{
  private final MixedOrthogonalLayouter owner;
  private final Graph graph;
  private final EdgeMap nodeData;
  
  PathValueMerger(MixedOrthogonalLayouter layouter, 
  					Graph graph, 
  					EdgeMap nodeData)
  {
  	owner = layouter;
  	this.graph = graph;
  	this.nodeData = nodeData;
  }

  // EdgeChangeListener interface method
  public void edgeSplit(Edge key, Edge[] replacements)
  {
    // If the graph has no config map or the split edge has no config, the pieces are left as they are.
    final SegmentLengthConfig cfg = nodeData == null ? null : (SegmentLengthConfig) nodeData.get(key);

    if (cfg != null) {
      for (int i = 0; i < replacements.length; i++) {
        final Edge edge = replacements[i];
        final SegmentLengthConfig scfg =
          (SegmentLengthConfig) nodeData.get(edge);

        // Example: a split edge with segment length 30 raises a piece's 20 to 30, while a piece
        // with 40 keeps 40.
        if (scfg != null) {
          scfg.setSegmentLength(Math.max(scfg.getSegmentLength(),
                                         cfg.getSegmentLength()));

          // The first and last lengths apply only at the ends of the split. With a single piece,
          // both checks hold for it.
          if (i == 0) {
            scfg.setFirstSegmentLength(Math.max(
                                         scfg.getFirstSegmentLength(),
                                         cfg.getFirstSegmentLength()));
          }

          if (i == (replacements.length - 1)) {
            scfg.setLastSegmentLength(Math.max(scfg.getLastSegmentLength(),
                                               cfg.getLastSegmentLength()));
          }
        } else {
          // Each piece without a config gets the result of cfg.copy(), not cfg itself.
          nodeData.set(edge, cfg.copy());
        }
      }
    }
  }

  // ignore the following EdgeChangeListener methods
  public void edgesMerged(Edge []removed, Edge replacedBy) {}
  public void labelsChanged(Edge edge, EdgeLabel labels[], EdgeLabel oldLabels[]) {}
  public void labelsRestored(Edge edge, EdgeLabel labels[], EdgeLabel oldLabels[]) {}
}
