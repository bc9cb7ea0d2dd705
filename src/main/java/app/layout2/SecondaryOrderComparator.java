/*
 * Sorts edges so that those whose secondary flag from the EdgeOrderContext is set come first; a
 * null flag counts as unset.
 */
package app.layout2;

import app.graph.Edge;
import app.util.Ordered;
import app.layout.ByteFlag;

import java.util.Comparator;

class SecondaryOrderComparator implements Comparator, Ordered {
    SecondaryOrderComparator(EdgeOrderContext outer, Comparator fallback, Comparator tieBreaker) {
        this.outer = outer;
        this.fallbackComparator = fallback;
        this.tieBreaker = tieBreaker;
    }

    /**
     * Two unset edges are ordered by fallbackComparator and two set ones by tieBreaker; a mixed
     * pair gives -1 or 1 without consulting either comparator.
     */
    public int compare(Object a, Object b) {
        final ByteFlag l = outer.secondaryFlag((Edge) a);
        final ByteFlag r = outer.secondaryFlag((Edge) b);
        if (l == null || l.isSet() == false) {
          if (r == null || r.isSet() == false) {
            return fallbackComparator.compare(a, b);
          }
          return 1;
        }
        if (r == null || r.isSet() == false) {
          return -1;
        }
        return tieBreaker.compare(a, b);
    }

    Comparator fallbackComparator;
    Comparator tieBreaker;
    private final EdgeOrderContext outer;
}
