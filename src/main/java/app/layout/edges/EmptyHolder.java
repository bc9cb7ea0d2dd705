/*
 * Declares a class that has no members of its own.
 */
package app.layout.edges;

class EmptyHolder {
}
