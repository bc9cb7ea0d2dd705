package app.layout.edges;

import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;

/**
 * A layer of a {@link SequenceChain}; its index is renumbered lazily by the chain.
 */
final class ChainNode implements ChainElement {
  private final SequenceChain chain;
  private final byte type;
  private NodeList nodes = new NodeList();
  /** Position in the chain; -1 once removed. */
  int index;

  ChainNode(SequenceChain chain, byte type, int index) {
    this.chain = chain;
    this.type = type;
    this.index = index;
  }

  public void add(Node node) {
    nodes.add(node);
  }

  public NodeList getNodeList() {
    return nodes;
  }

  public NodeList getNodes() {
    return nodes;
  }

  public EntryList getList() {
    return nodes;
  }

  public void setList(EntryList list) {
    // A NodeList argument is kept as it is; any other list is wrapped in a new NodeList.
    nodes = list instanceof NodeList ? (NodeList) list : new NodeList(list);
  }

  /** Layers of a chain lie in no partition grid. */
  public app.layout.grid.Row getRow() {
    return null;
  }

  public byte getType() {
    return type;
  }

  public int getIndex() {
    // A removed layer keeps -1 and skips renumbering; any other layer asks the chain to renumber
    // first.
    if (index >= 0) chain.reindex();
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int compareTo(Layer other) {
    // Ascending by index, so a removed layer with index -1 sorts before all others.
    return getIndex() - other.getIndex();
  }
}
