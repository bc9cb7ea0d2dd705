/*
 * Orders objects by ascending weight. An object is either a WeightProvider, whose weight comes
 * from WeightProvider.weightOf, or a Node, whose weight is read from the array at its index.
 */
package app.layout.edges;

import app.graph.Node;

import java.util.Comparator;

/**
 * Comparator that evaluates a given node weight.
 */
class NodeWeightComparator implements Comparator {
  private final float[] nodeWeight;
  private final WeightProvider outer;


  NodeWeightComparator(final WeightProvider theOuter,
                       final float[] theWeight) {
    outer = theOuter;
    nodeWeight = theWeight;
  }


  /** {@inheritDoc} */
  public int compare(final Object theO1, final Object theO2) {
    final float comp1 = theO1 instanceof WeightProvider ? WeightProvider.weightOf((WeightProvider) theO1) :
                        nodeWeight[((Node) theO1).index()];
    final float comp2 = theO2 instanceof WeightProvider ? WeightProvider.weightOf((WeightProvider) theO2) :
                        nodeWeight[((Node) theO2).index()];
    // A NaN weight fails both tests, so it compares equal to any other weight.
    return comp1 < comp2 ? -1 : comp1 > comp2 ? 1 : 0;
  }

}
