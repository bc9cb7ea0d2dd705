/*
 * Orders nodes ascending by their integer coordinate for sorting node lists. Both arguments must
 * be Node instances, and the three-way result comes from Sorting.compare.
 */
package app.layout.tree;

import app.graph.Node;
import app.util.Sorting;

import java.util.Comparator;

class CoordinateComparator implements Comparator {
  private final NodeOrderKey nodeOrderKey;

  CoordinateComparator(final NodeOrderKey actContext) {
    nodeOrderKey = actContext;
  }

  public int compare(final Object o, final Object o1) {
    final int coordinate = ((Node) o).getCoordinate();
    final int coordinate1 = ((Node) o1).getCoordinate();
    return Sorting.compare(coordinate, coordinate1);
  }
}
