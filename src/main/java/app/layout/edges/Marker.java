/*
 * An empty class: it has no fields or methods.
 */
package app.layout.edges;

class Marker {}
