package app.layout.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer constraints between nodes: each one asks that layer(to) - layer(from) be at least a
 * minimum distance, and weighs that distance in the total length to keep small.
 */
public class ConstraintGraph {
  /** One constraint: {from, to, Integer minimum distance, Integer weight}. */
  final List constraints = new ArrayList();
  /** Stand-ins for the first and the last layer. */
  static final Object FIRST = new Object();
  /**
   * Compared by identity; CompactionPass maps each to an extra aux node.
   */
  static final Object LAST = new Object();
  private final CompactionPass owner;

  ConstraintGraph(CompactionPass owner) {
    this.owner = owner;
  }

  private void add(Object from, Object to, int minDistance, int weight) {
    // Distances and weights are boxed, and CompactionPass reads them back by position.
    constraints.add(new Object[] {from, to, new Integer(minDistance), new Integer(weight)});
  }

  /** b lies at least minDistance layers after a. */
  public void addForward(Object a, Object b, int minDistance) {
    add(a, b, minDistance, 0);
  }

  /** a lies at least minDistance layers after b. */
  public void addBackward(Object a, Object b, int minDistance) {
    // Stored with the ends swapped, so the distance counts from b to a.
    add(b, a, minDistance, 0);
  }

  /** As addForward; the distance counts weight times in the length to keep small. */
  public void addWeightedForward(Object a, Object b, int minDistance, int weight) {
    add(a, b, minDistance, weight);
  }

  public void addWeightedBackward(Object a, Object b, int minDistance, int weight) {
    // As addBackward; the distance counts weight times in the length to keep small.
    add(b, a, minDistance, weight);
  }

  /** a and b share a layer. */
  public void addSameLayer(Object a, Object b) {
    // Two opposite constraints of distance 0 force equal layers.
    add(a, b, 0, 0);
    add(b, a, 0, 0);
  }

  /** b follows a (at least one layer later). */
  public void addSequence(Object a, Object b) {
    add(a, b, 1, 0);
  }

  /** Puts the node into the first layer. */
  public void pinToFirstLayer(app.graph.Node node) {
    add(node, FIRST, 0, 0);
  }

  /** Puts the node into the last layer. */
  public void pinToLastLayer(app.graph.Node node) {
    add(LAST, node, 0, 0);
  }

  /** Drops the constraints and detaches them from their pass. */
  public void dispose() {
    constraints.clear();
    // After this, assignLayers finds no constraints for the graph.
    owner.release(this);
  }
}
