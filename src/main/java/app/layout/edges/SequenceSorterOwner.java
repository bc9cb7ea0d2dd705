package app.layout.edges;

/**
 * Owner of the route lengths that {@link SequenceSorter} compares.
 */
class SequenceSorterOwner {
}
