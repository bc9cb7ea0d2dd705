/*
 * Answers lookups for Node keys from the owner's table and returns null for any other key.
 */
package app.layout;

import app.graph.Node;
import app.graph.NodeMap;

class NodeMapAdapter extends DelegatingMapper {
   private final TableSource owner;

   NodeMapAdapter(TableSource tableSource, NodeMap nodeMap) {
      super(tableSource, nodeMap);
      this.owner = tableSource;
   }

   Object lookup(Object key) {
      return key instanceof Node ? TableSource.getTable(this.owner).get(key) : null;
   }
}
