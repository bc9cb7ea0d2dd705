/*
 * Looks up the node sequence a given node belongs to.
 */
package app.layout.edges;

import app.graph.Node;

interface SegmentProvider {
    NodeSequence sequenceOf(Node node);
}
