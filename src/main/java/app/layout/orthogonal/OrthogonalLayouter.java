/*
 * Limits a child layout chain to the region around selected nodes or edges. The chain must contain
 * an OrthogonalEdgeRouter. When the router's scope is nonzero and the graph is large enough,
 * doLayout collects the relevant nodes and takes their bounds, enlarged by a margin. It then hides
 * the edges and nodes outside that area and fences the area with four thin stub nodes. Next it
 * runs the child layouter, and afterwards it deletes the stubs and restores everything it hid.
 * Otherwise the child lays out the whole graph unchanged.
 */
package app.layout.orthogonal;

import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.Graph;
import app.table.Fingerprint;
import app.util.EdgeCollector;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

public class OrthogonalLayouter extends app.layout.AbstractLayoutStage {
  /**
   * This is a threshold on node count plus edge count. For example, 150 nodes and 40 edges give
   * 190, which is below 200, so the graph is routed whole.
   */
  private  int margin= 200;
  private static final long checksumKey = Fingerprint.register(
-9098205118787933206L, -5251043294302334658L, null).nextValue(162110778133499L);

  public OrthogonalLayouter(app.layout.LayoutContext coreLayouter) {
    setChildLayouter(coreLayouter);
  }

  /**
   * Return {@link app.layout.LayoutContext#canLayout(app.layout.LayoutGraph)} of the
   * underlying stage.
   * @param graph The graph to be checked.
   * @return True iff this stage can layout the given graph. 
   */
  public boolean canLayout(app.layout.Graph graph) {
    return getChildLayouter().canLayout(graph);
  }
  
  /** 
   * If the router is limited to marked nodes or edges and the graph is large enough,
   * hides the edges and nodes away from the marked area, fences that area with
   * four stub nodes and forwards to the child stage; otherwise forwards directly.
   */
  public void doLayout(Graph graph) {
    final long checksum = checksumKey^ 0xc0f4fe0c00fL;
    final OrthogonalEdgeRouter router = findEdgeRouter();
    
    // This check runs before the size test, so the exception is thrown even for small graphs.
    if (router == null)
      throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
    if (!needsRouting(graph, router)) {
      // no use for us
      getChildLayouter().doLayout(graph);
    }
    else {
      final NodeList background= new NodeList();
      // With scope 4, each selected node and its neighbours are collected. With scope 2, both end
      // nodes of each selected edge are collected. Any other scope leaves the list empty.
      switch (router.getScope()) {
        case 4 : {
          final BoolDataProvider specialNodes= graph.getDataProvider(router.getSelectedNodesKey());
          if (specialNodes != null) {
            for (final Cursor nc= graph.nodes(); nc.isValid(); nc.next()) {
              final Node n= nc.node();
              if (specialNodes.getBool(n)) {
                background.add(n);
                // and its neighbours
                for (final Cursor ec= n.neighbors(); ec.isValid(); ec.next()) {
                  background.add(ec.node());
                  if (OrthogonalEdgeRouter.state != 0) break;
                }
              }
              if (OrthogonalEdgeRouter.state != 0) break;
            }
          }
        } break;
        case 2 : {
          final BoolDataProvider specialEdges= graph.getDataProvider(router.getSelectedEdgesKey());
          if (specialEdges != null) {
            for (final EdgeCursor ec= graph.edges(); ec.isValid(); ec.next()) {
              if (specialEdges.getBool(ec.edge())) {
                background.add(ec.edge().source());
                background.add(ec.edge().target());
              }
              if (OrthogonalEdgeRouter.state != 0) break;
            }
          }
        } break;
      }
      final Rectangle2D specials= app.layout.GeometryUtil.getBounds(graph, background.nodes());
      // The enlargement is 5 × spacing, with a minimum of 50, applied on every side. A spacing of
      // 15 gives 75, so the width grows by 150. A spacing of 4 gives 50.
      final double inflate= Math.max(router.getSpacing() * 5, 50);
      specials.setFrame(
          specials.getX() - inflate,
          specials.getY() - inflate,
          specials.getWidth() + 2 * inflate,
          specials.getHeight() + 2 * inflate);
      // track what we are touching
      final EdgeCollector remover= new EdgeCollector(graph);
      final Set nodesTouchingEdges= new HashSet();
      // filter sets for edges and nodes
      for (final EdgeCursor ec= graph.edges(); ec.isValid(); ec.next()) {
        if (OrthogonalEdgeRouter.state != 0) break;
        final Edge edge= ec.edge();
        // An edge stays only if it crosses the enlarged box. Its end nodes are recorded so they
        // survive the node pass even when they lie outside the box.
        if (app.layout.GeometryUtil.intersects(graph, edge, specials)) {
          nodesTouchingEdges.add(edge.source());
          nodesTouchingEdges.add(edge.target());
        }
        else {
          remover.removeEdge(edge);
        }
      }
      for (final Cursor nc= graph.nodes(); nc.isValid(); nc.next()) {
        if (OrthogonalEdgeRouter.state != 0) break;
        final Node n= nc.node();
        final app.layout.NodeBox box= graph.getNodeLayout(n);
        // A node is hidden only if its box misses the area and no kept edge ends at it.
        if (!specials.intersects(box.getX(), box.getY(), box.getWidth(), box.getHeight())
        && !nodesTouchingEdges.contains(n)) {
          remover.removeNode(n);
        }
      }
      // now place stub nodes to surround edges in the area
      final Node n1= graph.createNode();
      // The four bars are 10 thick and sit just outside the box. For a box at (0,0) with size
      // 100×50, the left bar is at (-10,-10) with size 10×70 and the right bar at (100,-10). The
      // top bar is at (-10,-10) with size 120×10 and the bottom bar at (-10,50).
      graph.setSize(n1, 10, 20+specials.getHeight());
      graph.setLocation(n1, specials.getX() - 10, specials.getY() - 10);
      final Node n2= graph.createNode();
      graph.setSize(n2, 10, 20+specials.getHeight());
      graph.setLocation(n2, specials.getX() + specials.getWidth(), specials.getY() - 10);
      final Node n3= graph.createNode();
      graph.setSize(n3, 20+specials.getWidth(), 10);
      graph.setLocation(n3, specials.getX() - 10, specials.getY() - 10);
      final Node n4= graph.createNode();
      graph.setSize(n4, 20+specials.getWidth(), 10);
      graph.setLocation(n4, specials.getX() - 10, specials.getY() + specials.getHeight());
      
      // The child works on the reduced graph with its stub frame. The stubs were created after
      // hiding, so they are removed by hand rather than by the collector.
      getChildLayouter().doLayout(graph);
      
      // throw out stub nodes
      graph.removeNode(n1);
      graph.removeNode(n2);
      graph.removeNode(n3);
      graph.removeNode(n4);
      // put everything back
      remover.restoreAll();
    }
  }
  
  public void setMargin(int margin) {
    this.margin= margin;
  }
  
  public int getMargin() {
    return margin;
  }
  
  /**
   * Follows the chain of child layouters while each one is a LayoutStage. It returns the first
   * router found, or null once a non-stage ends the chain.
   */
  OrthogonalEdgeRouter findEdgeRouter() {
    for (app.layout.LayoutContext layouter= getChildLayouter();
    layouter instanceof app.layout.LayoutStage;
    layouter= ((app.layout.LayoutStage) layouter).getChildLayouter())
    {
      if (layouter instanceof OrthogonalEdgeRouter)
        return (OrthogonalEdgeRouter) layouter;
      if (OrthogonalEdgeRouter.state != 0) break;
    }
    return null;
  }
    
  /**
   * Returns true only for a nonzero scope and a graph whose node count plus edge count reaches the
   * margin. A count equal to the margin qualifies.
   */
  boolean needsRouting(Graph graph, OrthogonalEdgeRouter router) {
    if (router.getScope() == 0) return false;
    
    if (graph.nodeCount() + graph.edgeCount() < getMargin()) return false;
    
    return true;
  }
}
