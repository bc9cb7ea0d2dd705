/*
 * Edge-routing contract: it takes keyed maps of x and y coordinates and lengths, plus a finish
 * step.
 */
package app.layout.tree;

import app.graph.KeyedMap;

interface EdgeLayouter {
  void placeNodes(KeyedMap xCoordinates, KeyedMap yCoordinates,
                  KeyedMap lengthes);

  void finish();
}
