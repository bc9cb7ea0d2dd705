/*
 * Routes edges of a layered graph in stages around an abstract per-node step. routeAll first
 * splits edges that leave nodes of the sequence by inserting new nodes and remembering each split
 * edge in a NodeEdgeMap. It then builds an out and an in comparator from the enlarged graph, walks
 * the layers by rank and hands nodes whose segment mode is 0 to processNode. Finally it reconnects
 * the remembered edges and detaches the inserted nodes. Subclasses supply route and processNode,
 * while mode and limit only feed the weighted comparators built for port candidates.
 */
package app.layout.edges;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.Graph;
import app.layout.PortCandidate;

import java.util.Comparator;

/**
 * Base class all specific edge routers are based on.
 */
public abstract class BaseEdgeRouter implements EdgeRoutable {

  /**
   * Selection mode handed to each WeightedCollectionComparator that createComparators builds.
   */
  private byte mode;
  /**
   * Limit handed, together with mode, to each WeightedCollectionComparator; both are copied in
   * when the comparator is built, so later changes do not reach comparators that already exist.
   */
  private int  limit;


  /**
   * Starts with mode 0 and limit 4, the values used unless they are changed before routeAll builds
   * its comparators.
   */
  protected BaseEdgeRouter() {
    mode = 0;
    limit = 4;
  }


  public int getLimit() {
    return limit;
  }


  /**
   * No range check is made; any int, including zero or a negative value, is stored as given.
   */
  public void setLimit(final int val) {
    this.limit = val;
  }


  /** {@inheritDoc} */
  public void setMode(final byte theMode) {
    this.mode = theMode;
  }


  /** {@inheritDoc} */
  public byte getMode() {
    return mode;
  }


  /** {@inheritDoc} */
  public abstract void route(final Graph theGraph, final NodeSequence theSequence,
                             final ConstraintProvider theConstraints, final EdgeRouter theRouter);


  /** {@inheritDoc} */
  public void routeAll(final Graph theGraph, final NodeSequence theSequence,
                       final ConstraintProvider theConstraints, final EdgeRouter theRouter) {
    // split edges

    final NodeEdgeMap nessies = splitEdges(theGraph, theSequence, theConstraints, theRouter);
    // initialize constraints for sorting
    final Comparator[] comparators =
        createComparators(nessies, theGraph, theSequence, theConstraints);
    // iterate over all nodes by their rank

    processNodes(comparators[0], comparators[1], theGraph, theSequence, theConstraints, theRouter);
    // remove nessies

    restoreEdges(nessies, theGraph, theConstraints, theRouter);
  }


  /**
   * Visits layers from rank 0 upward and, within a layer, nodes in node-list order, so processNode
   * sees nodes in that order.
   */
  protected void processNodes(final Comparator outComparator, final Comparator inComparator,
                              final Graph theGraph, final NodeSequence theSequence,
                              final ConstraintProvider theConstraints,
                              final EdgeRouter theRouter) {
    final boolean dbg = LayoutFlags.TRACE;
    View: for (int rank = 0; rank < theSequence.size(); ++rank) {
      Node node;
      for (ListCell cell = theSequence.getLayer(rank).getNodeList().firstCell(); cell != null;
           cell = cell.next()) {
        node = (Node) cell.value();
        // Only segments reporting mode 0 are processed; a segment with any other mode, such as the
        // fixed 4 that DelegatingLayerNode reports, is passed over.
        if (theConstraints.segmentOf(node).getMode() == 0) {
          processNode(node, outComparator, inComparator, theGraph, theConstraints, theRouter);
        }
        if (dbg) {
          break View;
        }
      }
      if (dbg) {
        break View;
      }
    }
  }


  /**
   * Routes the edges at one node; processNodes passes the out comparator before the in comparator,
   * the same order createComparators uses in its array.
   */
  protected abstract void processNode(final Node theNode, final Comparator outComparator,
                                      final Comparator inComparator, final Graph theGraph,
                                      final ConstraintProvider theConstraints,
                                      final EdgeRouter theRouter);


  /**
   * Inserts a new node into every edge leaving a node of the sequence and remembers the edge
   * for that node.
   */
  protected NodeEdgeMap splitEdges(final Graph theGraph, final NodeSequence theSequence,
                                   final ConstraintProvider theConstraints,
                                   final EdgeRouter theRouter) {
    final boolean dbg = LayoutFlags.TRACE;
    // Maps each inserted node to the original edge it stands in for; createComparators marks its
    // keys and restoreEdges reads it back.
    final NodeEdgeMap ret = new NodeEdgeMap();
    View: for (int rank = 0; rank < theSequence.size(); ++rank) {
      Node node;
      for (ListCell cell = theSequence.getLayer(rank).getNodeList().firstCell(); cell != null;
           cell = cell.next()) {
        node = (Node) cell.value();
        // Edges are taken from the node's segment rather than from the node itself, and an empty
        // segment contributes nothing.
        final Segment seg = theConstraints.segmentOf(node);
        if (seg.size() > 0) {
          for (ListCell EdgeCell = seg.getFirstCell(); EdgeCell != null;
               EdgeCell = EdgeCell.next()) {
            final Edge e = (Edge) EdgeCell.value();

            // An edge is split only while its source node is being visited, so an edge listed at
            // both of its ends still gets a single inserted node.
            if (e.source().equals(node)) {
              // The new node raises the graph's node count, which is why createComparators runs
              // after this step and sizes its arrays from the enlarged graph.
              final Node nessy = theGraph.createNode();

              ret.put(nessy, e);
              // The order of router calls depends on whether the edge's port info marks it
              // reversed: a reversed edge is split from its source and merged toward its target,
              // and any other edge is merged from its source and split from its target.
              if (theConstraints.portOf(e).isReversed()) {
                theRouter.splitEdge(nessy, node, e, false, true);
                theRouter.mergeEdges(nessy, e.target(), e, false, true);
                if (dbg) {
                  theRouter.mergeEdges(node, nessy, e, true, false);
                  theRouter.splitEdge(e.target(), nessy, e, true, false);
                }
              } else {
                theRouter.mergeEdges(node, nessy, e, true, false);
                theRouter.splitEdge(e.target(), nessy, e, true, false);
              }
            }
            if (dbg) {
              break View;
            }
          }
        }
        if (dbg) {
          break View;
        }
      }
      if (dbg) {
        break View;
      }
    }
    return ret;
  }


  /**
   * Reconnects each remembered edge to the ends of the edges at its inserted node, then
   * detaches the inserted nodes.
   */
  protected void restoreEdges(final NodeEdgeMap theInsertedNodes, final Graph theGraph,
                              final ConstraintProvider theConstraints,
                              final EdgeRouter theRouter) {
    final boolean dbg = LayoutFlags.TRACE;
    Cursor c;
    // For each inserted node, the remembered edge is detached, its ends are moved onto nodes found
    // at the ends of the inserted node's first and last edges, and it is reattached; a port is
    // reassigned only where the neighbour edge's side differs from the side recorded for this
    // edge.
    for (c = theInsertedNodes.getNodes().cursor(); c.valid(); c.next()) {
      final Node self = c.current();
      final Edge e = theInsertedNodes.edgeFor(self);
      // Detaching before setSource and setTarget keeps the edge out of the graph while both of its
      // ends change; attach further down puts it back.
      theGraph.detach(e);
      // Port info is read before the ends change, so it still holds the sides recorded when the
      // edge was split.
      final PortInfo ownPi = theConstraints.portOf(e);
      if (self.degree() > 0) {
        final Edge firstEdge = self.firstEdge();
        final Edge lastEdge = self.lastEdge();
        final PortInfo pi1 = theConstraints.portOf(firstEdge);
        final PortInfo pi2 = theConstraints.portOf(lastEdge);

        // The case depends on whether the first edge at the inserted node ends at this edge's
        // current source. If it does, the new source is the first edge's target and the new target
        // is the last edge's source. Otherwise the new source is the last edge's source and the
        // new target is the first edge's target.
        if (firstEdge.target() == e.source()) {
          if (pi1.getSourceSide() != ownPi.getTargetSide()) {
            theRouter.assignPort(e, true, pi1.getSourceSide());
          }
          if (pi2.getSourceSide() != ownPi.getSourceSide()) {
            theRouter.assignPort(e, false, pi2.getSourceSide());
          }
          theGraph.setSource(e, theGraph.targetNodeOf(firstEdge));
          theGraph.setTarget(e, theGraph.sourceNodeOf(lastEdge));
        } else {
          if (pi2.getSourceSide() != ownPi.getSourceSide()) {
            theRouter.assignPort(e, true, pi2.getSourceSide());
          }
          if (pi1.getTargetSide() != ownPi.getTargetSide()) {
            theRouter.assignPort(e, false, pi1.getTargetSide());
          }
          theGraph.setSource(e, theGraph.sourceNodeOf(lastEdge));
          theGraph.setTarget(e, theGraph.targetNodeOf(firstEdge));
        }
      } else {
        final Edge firstEdge = self.firstInEdge();
        final Edge lastEdge = self.lastInEdge();
        final PortInfo pi1 = theConstraints.portOf(firstEdge);
        final PortInfo pi2 = theConstraints.portOf(lastEdge);

        if (firstEdge.source() == e.source()) {
          if (pi1.getTargetSide() != ownPi.getTargetSide()) {
            theRouter.assignPort(e, true, pi1.getTargetSide());
          }
          if (pi2.getTargetSide() != ownPi.getSourceSide()) {
            theRouter.assignPort(e, false, pi2.getTargetSide());
          }
          theGraph.setSource(e, theGraph.targetNodeOf(firstEdge));
          theGraph.setTarget(e, theGraph.targetNodeOf(lastEdge));
        } else {
          if (pi2.getTargetSide() != ownPi.getTargetSide()) {
            theRouter.assignPort(e, true, pi2.getTargetSide());
          }
          if (pi1.getTargetSide() != ownPi.getSourceSide()) {
            theRouter.assignPort(e, false, pi1.getTargetSide());
          }
          theGraph.setSource(e, theGraph.targetNodeOf(lastEdge));
          theGraph.setTarget(e, theGraph.targetNodeOf(firstEdge));
        }
      }
      theGraph.attach(e);
      if (dbg) {
        break;
      }
    }
    // Inserted nodes are detached only after the loop above has reconnected the remembered edges,
    // because that loop still reads their first and last edges.
    for (c = theInsertedNodes.getNodes().cursor(); ; c.next()) {
      if (c.valid()) {
        theGraph.detach(c.current());
      } else {
        break;
      }
      if (dbg) {
        break;
      }
    }
  }


  /**
   * Builds both comparators from one ComparatorFactory and returns them as {out, in}; routeAll
   * relies on this order, passing index 0 as the out comparator and index 1 as the in comparator.
   */
  private Comparator[] createComparators(final NodeEdgeMap theInsertedNodes, final Graph theGraph,
                                         final NodeSequence theSequence,
                                         final ConstraintProvider theConstraints) {
    final boolean dbg = LayoutFlags.TRACE;
    // Sized from the graph after splitting, so inserted nodes are counted; the other node and edge
    // arrays handed to the factory are sized the same way and start out as zeros.
    final int[] nodeData = new int[theGraph.nodeCount()];
    final ComparatorFactory factory =
        ComparatorFactory.create(
            theGraph, theSequence, theConstraints, nodeData,
            new int[theGraph.nodeCount()], new byte[theGraph.edgeCount()],
            new int[theGraph.edgeCount()], new byte[theGraph.edgeCount()],
            new int[theGraph.edgeCount()],
            (byte) 1, (byte) 0);

    // mark the inserted nodes
    for (Cursor c = theInsertedNodes.getNodes().cursor(); c.valid(); c.next()) {
      // A value of -1 in the node data marks an inserted node, while original nodes keep 0.
      nodeData[c.current().index()] = -1;
      if (dbg) {
        break;
      }
    }

    final Comparator inC = factory.getComparator(true);
    // Only an in comparator of type ForwardPortComparator gets the weighted delegate, which is fed
    // from the graph's in-candidates data plus this router's mode and limit; a comparator of any
    // other type is returned unchanged.
    if (inC instanceof ForwardPortComparator) {
      final ForwardPortComparator fpc = (ForwardPortComparator) inC;

      final WeightedCollectionComparator del =
          new WeightedCollectionComparator(
              theGraph.dataProvider(PortCandidate.IN_CANDIDATES_KEY), fpc.getBase(), mode, limit);
      fpc.setDelegate(del);
    }
    final Comparator outC = factory.getComparator(false);
    // The out side gets the same wrapping, but only for a ReversePortComparator and using the
    // out-candidates data.
    if (outC instanceof ReversePortComparator) {
      final ReversePortComparator rpc = (ReversePortComparator) outC;

      final WeightedCollectionComparator del =
          new WeightedCollectionComparator(
              theGraph.dataProvider(PortCandidate.OUT_CANDIDATES_KEY), rpc.getBase(), mode, limit);
      rpc.setDelegate(del);
    }
    return new Comparator[] { outC, inC };
  }

}
