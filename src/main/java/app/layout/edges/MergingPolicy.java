package app.layout.edges;

import app.table.Fingerprint;

/**
 * Merges the layers of one node sequence into another.
 */
public class MergingPolicy implements Policy {
  /** Merging policies. */
  public final static byte NONE = 0;
  /**
   * The values are not consecutive; setPolicy accepts exactly these eight.
   */
  public final static byte UNIFORM = 1;
  public final static byte TOP = 18;
  public final static byte BOTTOM = 34;
  public final static byte CENTER = 66;
  public final static byte TOP_CENTER = 19;
  public final static byte BOTTOM_CENTER = 35;
  public final static byte CENTER_ALL = 67;

  /**
   * the merging policy in use.
   */
  private byte policy;

  private static final long key = Fingerprint.create(-8546223955230850925L, 5834304276166847217L, null).value(214449143078756L);
  
  /**
   * Creates an instance with policy TOP.
   */
  public MergingPolicy() {
    this(TOP);
  }

  /**
   * Creates an instance with the given policy.
   * @param policy one of the policy constants.
   */
  public MergingPolicy(byte policy) {
    // Goes through setPolicy so an invalid value is rejected at construction too.
    setPolicy(policy);
  }

  /**
   * Returns the merging policy.
   */
  public byte getPolicy() {
    return policy;
  }

  /**
   * Sets the merging policy.
   * @param policy one of the policy constants.
   * @throws IllegalArgumentException if policy is not one of the constants.
   */
  public void setPolicy(byte policy) {
    long masked = key ^ 0x265c055e6908L;
    switch (policy) {
      case NONE:
      case UNIFORM:
      case TOP:
      case BOTTOM:
      case CENTER:
      case TOP_CENTER:
      case BOTTOM_CENTER:
      case CENTER_ALL:
        this.policy = policy;
        return;
      default:
        throw new IllegalArgumentException
          ("Invalid merging policy: "+policy);
    }
  }

  /**
   * Merges the layers of incoming into outgoing, at an offset given by
   * the policy.
   */
  public void alignPorts(app.layout.Graph g, ConstraintProvider cp, NodeSequence incoming, NodeSequence outgoing) {
    // Offset is the layer of outgoing that receives incoming's first layer. For example, with 5
    // outgoing and 2 incoming layers, BOTTOM gives 3 and CENTER gives 1 (integer division).
    switch (getPolicy()) {
      default:
      case NONE:
        // The policy field is only set through setPolicy, so default is never reached; NONE
        // appends after the last layer.
        placeEdges(incoming, outgoing, outgoing.size(), true);
        break;
      case UNIFORM:
        // The negative offset puts incoming in new layers ahead of all existing ones.
        placeEdges(incoming, outgoing, -incoming.size(), true);
        break;
      case TOP:
        placeEdges(incoming, outgoing, 0, true);
        break;
      case BOTTOM:
        placeEdges(incoming, outgoing, outgoing.size()-incoming.size(), true);
        break;
      case CENTER:
        placeEdges(incoming, outgoing, (outgoing.size()-incoming.size())/2, true);
        break;
      case TOP_CENTER:
        placeEdges(incoming, outgoing, 0, false);
        break;
      case BOTTOM_CENTER:
        placeEdges(incoming, outgoing, outgoing.size()-incoming.size(), false);
        break;
      case CENTER_ALL:
        placeEdges(incoming, outgoing, (outgoing.size()-incoming.size())/2, false);
        break;
    }
  }

  private void placeEdges(NodeSequence incoming, NodeSequence outgoing,
                          int offset, boolean label) {
    //a negative offset first adds layers at the front
    for (int l1 = 0; offset < 0; ++l1, ++offset) {
      // Each new layer goes to index l1, after those added before it, and takes the type of
      // incoming layer l1, whose nodes it receives below.
      outgoing.insertLayer(incoming.getLayer(l1).getType(), l1);
    }

    // After the loop above, offset is never negative, so l2 starts at a valid index.
    for (int l1 = 0, l2 = l1+offset; l1 < incoming.size(); ++l1, ++l2) {
      ChainElement ce = incoming.getLayer(l1);
      ChainElement ct;

      // Outgoing grows at the end, with layers of the incoming layer's type, until layer l2
      // exists.
      while (outgoing.size() <= l2) {
        outgoing.insertLayer(ce.getType(), outgoing.size());
      }

      ct = outgoing.getLayer(l2);
        
      // Appends each node after the target layer's existing nodes.
      if (label) {
        for (app.graph.ListCell cell = ce.getList().firstCell(); cell != null;
             cell = cell.next()) {
          ct.add((app.graph.Node)cell.getInfo());
        }
      }
      else {
        //insert at the front, keeping the order
        app.graph.EntryList inner = ct.getList();
        
        // Walking backwards and moving each new cell to the front keeps incoming's order. For
        // example, [x] plus [a,b] gives [b,x], then [a,b,x].
        for (app.graph.ListCell cell = ce.getList().lastCell(); cell != null;
             cell = cell.previous()) {
           ct.add((app.graph.Node)cell.getInfo());

          app.graph.ListCell temp = inner.lastCell();
          inner.removeCell(temp);
          inner.addFirstCell(temp);
        }
      }
    }
  }
}
