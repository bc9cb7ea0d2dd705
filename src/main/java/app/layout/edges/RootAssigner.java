package app.layout.edges;

/**
 * Assigns the roots of a group hierarchy; its helpers order and map the roots.
 */
class RootAssigner {
}
