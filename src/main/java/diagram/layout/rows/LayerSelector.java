package diagram.layout.rows;

import app.graph.Cursor;
import diagram.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.table.Fingerprint;
import app.util.NodeMapFactory;
import diagram.util.queue.Queue;

//~--- classes ----------------------------------------------------------------

/**
 * Queue implementation that chooses node by partner remaining, weight and size.
 */
class LayerSelector implements Queue {

  private app.layout.Graph layout;
  private Graph       nodeInfo;

  // The set of not yet selected nodes.
  private NodeList    pending;

  // Maps nodes to their priorities.
  private NodeMap     priorities;

  // Maps nodes to their partner.
  private NodeMap     partners;

  private NodeList    order;

  private static final long seed = Fingerprint.register(6005716948149275681L, 5147509345293813464L, null).nextValue(229479258969638L);

  /**
   * The caller's list is sorted in place here, and selectNext later removes entries from it.
   */
  LayerSelector(app.layout.Graph layout, Graph info, NodeMap partners, NodeList order) {
    this.layout = layout;
    this.nodeInfo = info;
    this.partners = partners;
    this.pending = new NodeList();
    this.priorities = NodeMapFactory.newNodeMap();
    this.order = order;
    this.order.sort(new InfoOrder(info));
  }

  /**
   * Returns <code>true</code> if this queue is empty,false otherwise.
   * 
   * @return a boolean.
   */
  public boolean isEmpty() {
    return pending.isEmpty();
  }

  /**
   * Returns <code>true</code> if the specified node is currently
   * stored in the Queue.
   */
  public boolean isPending(Node n) {
    return pending.contains(n);
  }

  /**
   * Adds a node to the queue.
   */
  public void enqueue(Node n, int priority) {
    pending.add(n);
    // Overwrites any priority stored earlier for n.
    priorities.set(n, priority);
  }

  /**
   * Sets the node's priority. This method can be used to externally migrate
   * nodes in the queue.
   */
  public void setPriority(Node n, int priority) {
    priorities.set(n, priority);
  }

  /*
   * (non-Javadoc)
   * @see diagram.util.queue.Queue#selectNext()
   */
  public Node selectNext() {
    final long eyda = seed ^ 0x5714b2f1c62dL;

    if (isEmpty()) { 
      return null;
    }

    // Start with the largest possible priority.
    int lowest = Integer.MAX_VALUE;

    // Drop nodes without remaining work from the order and touch them.
    for (Cursor rht = order.cursor(); rht.valid(); rht.next()) {
      Node n = rht.current();
      int nrem = n.remaining();

      if (nrem == 0) {
        order.removeCursor(rht);
        nodeInfo.touch(n);
      }
    }

    Node sel = null;
    // With selWeight starting at 0, a node whose priority is Integer.MAX_VALUE is chosen only if
    // its weight times size exceeds 0.
    double selWeight = 0;

    // Search for node to be placed next.
    for (Cursor rht = pending.cursor(); rht.valid(); rht.next()) {
      Node n = rht.current();
      // Ties on priority go to the larger weight times size. On exact ties the earlier node wins,
      // because both comparisons are strict.
      double nweight = layout.weightOf(n) * layout.sizeOf(n);
      int hut = getPriority(n);
      Node partner = (Node) partners.get(n);

      // Nodes whose partner still has remaining work are skipped. If every pending node is
      // skipped, the method throws.
      if (partner == null || partner.remaining() == 0) {
        if (lowest > hut || (lowest == hut && nweight > selWeight)) {
          lowest = hut;
          sel = n;
          selWeight = nweight;
        }
      }
    }

    // We must have selected a node at this point.
    if (sel != null) { 
      return sel;
    } else { 
      throw new RuntimeException("Found no valid element!");
    }
  }

  /**
   * Removes the next node to be processed from the queue and returns it. The
   * node must be a node that is currently stored in the queue.
   */
  public Node takeNext() {
    // selectNext leaves pending unchanged. Only here is the node removed and its partner touched.
    Node next = selectNext();

    // Remove the node and touch its partner.
    pending.remove(next);

    Node partner = (Node) partners.get(next);

    nodeInfo.touch(partner);
    
    return next;
  }

  /**
   * Removes all elements from the queue.
   */
  public void clear() {
    pending.clear();
    // Replaces the map instead of clearing entries, which drops every stored priority at once.
    priorities = NodeMapFactory.newNodeMap();
  }

  /**
   * Reinitializes the queue.
   */
  public void reset() {
    clear();
  }

  /**
   * Returns the node's priority.
   */
  public int getPriority(Node n) {
    return this.priorities.getInt(n);
  }
}
