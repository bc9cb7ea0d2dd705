package app.layout.edges;

/**
 * Lays out the content of group nodes; its helpers look up the groups.
 */
class GroupLayouter {
}
