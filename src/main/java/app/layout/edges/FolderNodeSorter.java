package app.layout.edges;

/**
 * Sorts the nodes of a folder (closed group) for the layout.
 */
class FolderNodeSorter {
}
