package app.layout.radial;

import app.layout.AbstractLayoutStage;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.LayoutStage;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;

import java.util.HashMap;

/**
 * Layout stage that temporarily connects nodes sharing the same
 * group key with extra edges, runs the decorated layouter, and
 * removes the extra edges afterwards.
 */
class GroupLayouter extends AbstractLayoutStage {

  private boolean augmented = false;

  /**
   * Obtains whether the extra edges are hidden during the core layout.
   * @return whether the extra edges are hidden
   */
  boolean isAugmented() {
    return augmented;
  }

  /**
   * Sets whether the extra edges are hidden during the core layout.
   * @param augmented whether the extra edges are hidden
   */
  void setAugmented(boolean augmented) {
    this.augmented = augmented;
  }

  /**
     * Stores the decorated layouter.
     */
LayoutStage coreLayouter;

    
    /**
     * The layouter works only as decorator.
     * @param d the layouter to decorate
     */
public GroupLayouter(LayoutStage d) {
  this.coreLayouter = d;
}

/**
 * Checks whether the graph can be layouted.
 * @param graph the graph
 * @return <code>true</code> if a layout can be calculated
 */
public boolean canLayout(Graph graph) {
  return true;
}

    /**
     * Triggers the layouter run.
     * @param graph the graph instance
     */
    public void doLayout(Graph graph) {
      int GUARD = CircularLayouterBase.GUARD;

      // flagged tells the helper layouter which edges are helpers; pendingRemoval lists the same
      // edges for deletion afterwards.
      EdgeMap flagged = graph.createEdgeMap();
      EdgeList pendingRemoval = new EdgeList();
      BoolDataProvider groups = graph.getDataProvider
        (CircularSupport.GROUP_KEY);

      // connect each node to the first node of its group
      if(groups != null) {
        HashMap backMap = new HashMap();

        for(Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
          Node n = nc.node();
          Object o = groups.get(n);
          
          if(o != null) {
            if(backMap.containsKey(o)) {
              Node src = (Node) backMap.get(o);
              // No edge is added when n already has an edge to src. Such existing edges are not
              // flagged and are not removed later.
              if(n.getEdgeTo(src) == null) {
                Edge between = graph.createEdge(n, src);
                flagged.setBool(between, true);
                pendingRemoval.add(between);
                if(GUARD != 0) backMap.put(o, n);
              }
            }
            else
              backMap.put(o, n);
          }
          if(GUARD != 0) break;
        }
      }

      LayoutContext childLayouter = this.coreLayouter.getChildLayouter();


      // Wrapping the child lets the helper edges be hidden while the child runs, when augmented is
      // set.
      GroupAugmentationLayouter helper = new GroupAugmentationLayouter
        (this, flagged, childLayouter);
    
    // The helper is installed only for this run; the original child is restored at the end.
    this.coreLayouter.setCoreLayouter(helper);
    this.coreLayouter.doLayout(graph);

    // remove helper edges
    for(EdgeCursor pendingCursor = pendingRemoval.edges();
        pendingCursor.ok(); pendingCursor.next()) {
      // Only edges created above are removed; edges the graph already had stay.
      graph.removeEdge(pendingCursor.edge());
      if(GUARD != 0) break;
    }

    graph.disposeEdgeMap(flagged);

    this.coreLayouter.setCoreLayouter(childLayouter);
    }

  static boolean augmentedOf(GroupLayouter layouter) {
    return layouter.augmented;
  }

}
