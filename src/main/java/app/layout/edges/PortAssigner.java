/*
 * Chooses ports for edge ends and remembers which edges received one. assignBothSides handles the
 * source end first, then the target end, and skips ends whose node data has type 15 or that
 * canAssign rejects. assignEdgePort builds a PortCandidateSelector from the node's PortGroup when
 * the port finder holds one, lets it pick, records each non-null port and passes it to the
 * router's computeStyle. createPort turns a PortCandidate into a side flag and, for fixed
 * candidates, stores the relative end point on the graph.
 */
package app.layout.edges;

import app.geom.Point;
import app.layout.PortCandidate;
import app.layout.PortGroup;

class PortAssigner {
  private byte portPolicy;
  private int offset;

  /** Graph data provider key under which the assigner of a graph is registered. */
  static final Object ASSIGNER_KEY = "PortAssigner.ASSIGNER_KEY";

  /**
   * Filled only by assignEdgePort on a non-null result and never cleared here, so assigns stays
   * true for an edge once it has a port.
   */
  private final java.util.Set assigned = new java.util.HashSet();

  /** The assigner registered at the graph, or null. */
  static PortAssigner getAssigner(app.layout.Graph graph) {
    app.graph.BoolDataProvider dp = graph.getDataProvider(ASSIGNER_KEY);
    return dp == null ? null : (PortAssigner) dp.get(graph);
  }

  /** True if this assigner has given the edge a port. */
  boolean assigns(app.graph.Edge edge) {
    return assigned.contains(edge);
  }

  public PortAssigner(byte portPolicy, int offset) {
    this.portPolicy = portPolicy;
    this.offset = offset;
  }

  public app.layout.ByteFlag assignEdgePort(app.graph.Edge edge, ConstraintProvider cp, app.layout.Graph g, EdgeRouter er, boolean srcPort, app.graph.BoolDataProvider portfinder) {
    app.graph.Node node = (srcPort) ? edge.source() : edge.target();
    PortCandidateSelector pca = resolveEndpoint(node, cp, portfinder);

    app.layout.ByteFlag allocation = assignWith(edge, g, pca, srcPort, cp, portfinder);
    // A null result leaves the edge unrecorded and the router untouched.
    if (allocation != null) {
      assigned.add(edge);
      er.computeStyle(edge, srcPort, allocation);
    }

    return allocation;
  }

  private static boolean hasNeighbors(app.graph.Edge e, boolean outgoing, ConstraintProvider cp) {
    // The flag picks the opposite collection: with outgoing true the incoming edges of the edge
    // data are checked. A null or empty collection counts as no neighbours.
    Object result = (outgoing) ? cp.getEdgeData(e).getIncomingEdges() : cp.getEdgeData(e).getOutgoingEdges();
    boolean okay = (result != null) && !((java.util.Collection)result).isEmpty();
    return okay;
  }

  private static boolean isBound(app.graph.Node node, app.graph.BoolDataProvider port) {
    return (port != null)&&(port.get(node) != null);
  }

  public boolean canAssign(app.graph.Edge edge, boolean src, ConstraintProvider cp, app.graph.BoolDataProvider portFinder) {
    boolean state = hasNeighbors(edge, src, cp);
    app.graph.Node node = (src) ? edge.source() : edge.target();
    // Checks the node as given, not the representative that resolveEndpoint switches to for type
    // 15.
    return state || isBound(node, portFinder);
  }

  public void assignBothSides(app.graph.Edge edge, app.layout.Graph graph, ConstraintProvider cp, EdgeRouter router, app.graph.BoolDataProvider pfinder) {
    if (cp.getNodeData(edge.source()).getType()!=15) {
      if (canAssign(edge, true, cp, pfinder)) {
        assignEdgePort(edge, cp, graph, router, true, pfinder);
      }
    }
    if (cp.getNodeData(edge.target()).getType()!=15) {
      if (canAssign(edge, false, cp, pfinder)) {
        assignEdgePort(edge, cp, graph, router, false, pfinder);
      }
    }
  }

  private PortCandidateSelector resolveEndpoint(app.graph.Node node, ConstraintProvider cp, app.graph.BoolDataProvider portFinder) {
    PortGroup group;
    PortCandidateSelector result;

    if (cp.getNodeData(node).getType() == 15) {
      //nodes of this type are replaced by the node their data refers to
      node = cp.getNodeData(node).getRepresentative();
    }

    if (portFinder != null) {
      // A value that is not a PortGroup makes this cast throw ClassCastException; a missing value
      // falls back to the default selector.
      group = (PortGroup)portFinder.get(node);
      if (group != null) {
        result = new PortCandidateSelector(this, group.getCandidates(), null);
      } else {
        result = new PortCandidateSelector(this);
      }
    } else {
      result = new PortCandidateSelector(this);
    }

    return result;
  }

  final int computeSide(int idefault, int tdefault, int odefault, int cdefault, int bdefault, int ndefault, PortCandidate suggested) {
    // best becomes the candidate's side index and left the reference side's, via 1→0, 4→1, 2→2,
    // 8→3; any other code leaves the index at 0.
    int best = 0;
    int target = suggested.getDirection(portPolicy);

    //direction codes 16 to 255 stand for the given defaults
    switch (target) {
      case 16:
        target = tdefault;
        break;
      case 32:
        target = odefault;
        break;
      case 64:
        target = bdefault;
        break;
      case 128:
        target = cdefault;
        break;
      case 255:
        target = ndefault;
        break;
    }

    switch (target) {
      case 1:
        best = 0;
        break;
      case 4:
        best = 1;
        break;
      case 2:
        best = 2;
        break;
      case 8:
        best = 3;
        break;
    }

    // idefault goes through the same default table and gives the reference side.
    target = idefault;
    switch (target) {
      case 16:
        target = tdefault;
        break;
      case 32:
        target = odefault;
        break;
      case 64:
        target = bdefault;
        break;
      case 128:
        target = cdefault;
        break;
      case 255:
        target = ndefault;
        break;
    }

    int left = 0;

    switch (target) {
      case 1:
        left = 0;
        break;
      case 4:
        left = 1;
        break;
      case 2:
        left = 2;
        break;
      case 8:
        left = 3;
        break;
    }

    //number of steps from the reference side to the candidate's side
    if (best < left) best += 4;

    // The result lies in 0 to 3; for best 1 and left 3 it is 5 - 3 = 2. createPort always passes
    // idefault 1, so there left is 0 and the result is best itself.
    return best - left;
  }

  private app.layout.ByteFlag assignWith(app.graph.Edge edge, app.layout.Graph g, PortCandidateSelector pca, boolean srcPort, ConstraintProvider cp, app.graph.BoolDataProvider portFinder) {
    app.layout.ByteFlag result = PortCandidateSelector.selectPort(pca, edge, srcPort, g, cp, portFinder);
    return result;
  }

  private app.layout.ByteFlag createPort(app.layout.Graph graph, app.graph.Edge forB, PortCandidate sug, boolean at) {
    int side;
    Point bb;

    if (at) {
      // With at true, codes 16 and 255 resolve to 2 and 32 to 1; with at false it is the other way
      // round. 64 and 128 give 4 and 8 either way.
      side = computeSide(1, 2, 1, 8, 4, 2, sug);
    } else {
      side = computeSide(1, 1, 2, 8, 4, 1, sug);
    }

    // Fixed candidates also pin the end point relative to the node, using portPolicy and offset:
    // the source point when at is true, otherwise the target point.
    if (sug.isFixed()) {
      bb = new Point(sug.getXOffset(portPolicy, offset), sug.getYOffset(portPolicy, offset));
      if (at) {
        graph.setSourcePointRel(forB, bb);
      } else {
        graph.setTargetPointRel(forB, bb);
      }
    }

    // Maps the side index back to its direction code, the inverse of computeSide's table. With at
    // true, code 16 resolves to 2, index 2, byte 2; code 64 resolves to 4, index 1, byte 4.
    switch (side) {
      case 1:
        return app.layout.ByteFlag.create((byte) 4, sug.isFixed());
      case 2:
        return app.layout.ByteFlag.create((byte) 2, sug.isFixed());
      case 3:
        return app.layout.ByteFlag.create((byte) 8, sug.isFixed());
      default:
        return app.layout.ByteFlag.create((byte) 1, sug.isFixed());
    }
  }

  // package wrapper for private method
  static app.layout.ByteFlag portFor(PortAssigner portAssigner, app.layout.Graph graph, app.graph.Edge forB, PortCandidate sug, boolean at) {
    return portAssigner.createPort(graph, forB, sug, at);
  }

  // package wrapper for private method
  static boolean hasEdges(app.graph.Edge edge, boolean engy, ConstraintProvider provider) {
    // engy is passed on as the outgoing flag, so true checks the incoming edges.
    return hasNeighbors(edge, engy, provider);
  }

  // package wrapper for private field
  static byte getPortPolicy(PortAssigner assigner) {
    return assigner.portPolicy;
  }

  // package wrapper for private field
  static int getOffset(PortAssigner assigner) {
    return assigner.offset;
  }
}
