package app.layout.radial;

import app.geom.Bounds;
import app.geom.Placeable;

/**
 * Wraps a node, bend or label under an index. equals and hashCode use the index only, so two items
 * with the same index are interchangeable in hashed collections whatever they wrap.
 */
class LayoutItem implements Placeable {
  static final byte KIND_NODE = 0;
  static final byte KIND_BEND = 1;
  static final byte KIND_LABEL = 2;


    private Bounds bounds;
    private Placeable placement;
  private Object object;
  private ClusterGroup extra;
  private byte kind;
  private int index;
  private boolean flagged;

  private final CycleLayouter owner;

  /**
   * Creates a new item; the bounds are kept unless the item is a bend.
   * @param object the wrapped element
   * @param index the index identifying the item
   * @param placement the placement of the element
   * @param bounds the bounds of the item
   * @param kind the kind of the item
   */
  public LayoutItem(CycleLayouter owner, 
                    Object object,
                    int index,
                    Placeable placement,
                    Bounds bounds, byte kind) {
    this.owner = owner;

    // Bends never keep the bounds given here, so their item bounds start out null.
    this.bounds = null;
    extra = null;
    this.index = index;
    this.object = object;
    this.placement = placement; 
    this.kind = kind;

    if(kind != KIND_BEND)
      this.bounds = bounds;
  }

  /**
   * Creates a new item without bounds.
   * @param object the wrapped element
   * @param index the index identifying the item
   * @param placement the placement of the element
   * @param kind the kind of the item
   */
  public LayoutItem(CycleLayouter owner, 
                    Object object,
                    int index,
                    Placeable placement, byte kind) {
    bounds = null;
    extra = null;
    this.owner = owner;
    this.index = index;
    this.object = object;
    this.placement = placement; 
    this.kind = kind;
  }

  /**
   * Creates a new item; the group is kept only if the item is a bend.
   * @param object the wrapped element
   * @param index the index identifying the item
   * @param placement the placement of the element
   * @param kind the kind of the item
   * @param info the group information
   */
  public LayoutItem(CycleLayouter owner, 
                    Object object,
                    int index,
                    Placeable placement, byte kind,
                    ClusterGroup info) {
    // This constructor leaves bounds null for every kind, and flagged starts false.
    bounds = null;
    this.owner = owner;

    this.index = index;
    this.object = object;
    this.placement = placement; 
    this.kind = kind;

    // Only bends keep the group, so hasExtra is false for nodes and labels made here.
    if(kind == KIND_BEND)
      extra = info;
  }

  public boolean hasExtra() {
    return extra != null;
  }

  public ClusterGroup getExtra() {
    return this.extra;
  }
  
  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public boolean isFlagged() {
    return flagged;
  }

  /**
   * True only when the item is both flagged and a node.
   */
  public boolean isFlaggedNode() {
    return this.flagged && kind == KIND_NODE;
  }

  /**
   * Sets the bounds of the item.
   * @param bb the bounds
   */
  public void setBounds(Bounds bb) {
    this.bounds = bb;
  }
  
  /**
   * Sets the placement.
   * @param placement the placement
   */
  public void setPlacement(Placeable placement) {
    this.placement = placement;
  }

  /**
   * Obtains the bounds of the item.
   * @return the bounds of the item
   */
  public Bounds getItemBounds() {
    return bounds;
  }

  public boolean isNode() {
    return kind == KIND_NODE;
  }

  public boolean isBend() {
    return kind == KIND_BEND;
  }

  public boolean isLabel() {
    return kind == KIND_LABEL;
  }


  /**
   * Obtains the wrapped element.
   * @return the element
   */
  public Object getObject() {
    return object;
  }

  /**
   * Obtains the placement.
   * @return the placed element
   */
  public Placeable getPlacement() {
    return placement;
  }

  public byte getKind() {
    return kind;
  }

  public Bounds getBounds() {
    // Reads the placement's bounds, which differ from getItemBounds. A null placement fails here.
    return placement.getBounds();
  }

  /**
   * "Equality" is based on the index.
   * @param other the other item
   * @return if this is the same
   */
  public boolean equals(Object other) {
  // Wrapped object and kind are ignored; the index alone decides.
  if(other instanceof LayoutItem)
    return ((LayoutItem)other).index == index;

    return false;
  }

  /**
   * Consistent with equals.
   * @return the hash key of this item
   */
  public int hashCode() {
    return index;
  }

  /**
   * Obtains the index of an item.
   * @param c the item
   * @return the index
   */
  static int indexOf(LayoutItem c) {
  return c.index;
  }
}
