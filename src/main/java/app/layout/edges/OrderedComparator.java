/*
 * Comparator type that also carries the ordering contract of Ordered.
 */
package app.layout.edges;

import app.util.Ordered;

import java.util.Comparator;

interface OrderedComparator extends Comparator, Ordered {
}
