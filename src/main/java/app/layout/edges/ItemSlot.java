/*
 * Bundles a node with a reversal flag and an integer order in mutable package-visible fields.
 */
package app.layout.edges;

import app.graph.Node;

class ItemSlot {

   Node key;
   boolean reversed;
   int order;

   ItemSlot(Node key, boolean reversed, int order) {
      this.key = key;
      this.reversed = reversed;
      this.order = order;
   }

}
