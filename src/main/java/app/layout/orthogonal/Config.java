package app.layout.orthogonal;

import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;

/**
 * The settings of the orthogonal edge router that the stages of this package read and change
 * while it sits in their decorator chain: the scope (mode), the keys of the selection data
 * providers and the spacing. The guard flags are always 0.
 */
public abstract class Config extends AbstractLayoutStage {
  /**
   * Static, so one value is shared by every Config.
   */
  public static int branchFlag = 0;
  public static int stopFlag = 0;

  /**
   * Defaults to 0, all edges.
   */
  protected byte mode;
  /**
   * getKey, getValue, getDataKey, tempKey and getSelectedEdgesKey all return this field.
   */
  protected Object value = LayoutContext.SELECTED_EDGES;
  /**
   * otherKey, getPartnerKey and getSelectedNodesKey all return this field.
   */
  protected Object nodesKey = LayoutContext.SELECTED_NODES;
  protected double spacing = 10;

  /** The scope: 0 all edges, 2 the edges marked under {@link #getKey()}, 4 the edges at marked nodes. */
  public byte getMode() { return mode; }
  public byte getScope() { return mode; }

  public void setMode(byte mode) { this.mode = mode; }
  /**
   * setScope and setMode write the same field.
   */
  public void setScope(byte scope) { setMode(scope); }

  /** The key of the edge data provider that marks the edges to route in mode 2. */
  public Object getKey() { return value; }
  public Object getValue() { return value; }
  public Object getDataKey() { return value; }
  public Object tempKey() { return value; }
  public Object getSelectedEdgesKey() { return value; }

  public void setValue(Object value) { this.value = value; }
  /**
   * setSelectionKey and setValue write the same field.
   */
  public void setSelectionKey(Object key) { setValue(key); }

  /** The key of the node data provider that marks the nodes whose edges are routed in mode 4. */
  public Object otherKey() { return nodesKey; }
  public Object getPartnerKey() { return nodesKey; }
  public Object getSelectedNodesKey() { return nodesKey; }

  /** The minimum distance between parallel segments of different edges. */
  public double spacing() { return spacing; }
  public double getSpacing() { return spacing; }

  /**
   * Not checked; nodeSize and getPortSize derive from it and never fall below 1: spacing 10 gives
   * 5, spacing 1 gives 1.
   */
  public void setSpacing(double spacing) { this.spacing = spacing; }

  /** The side of the small helper nodes that the stages put on group borders: half the spacing. */
  public double nodeSize() { return Math.max(1, spacing / 2); }

  /** The thickness of the helper bars that frame a partition grid: half the spacing. */
  public double getPortSize() { return nodeSize(); }
}
