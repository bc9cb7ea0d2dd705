package app.layout.edges;

/**
 * Declares no fields or methods.
 */
class LayoutConstants {
}
