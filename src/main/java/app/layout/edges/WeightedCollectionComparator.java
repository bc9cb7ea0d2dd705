/*
 * Compares objects first with an optional base comparator and, on a tie, by the average weight of
 * the port candidates the provider maps them to, taken for the stored side and index.
 */
package app.layout.edges;

import app.graph.BoolDataProvider;
import app.layout.PortCandidate;
import app.util.Ordered;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

class WeightedCollectionComparator implements Comparator, Ordered {
    private final BoolDataProvider provider;
    private final Comparator baseComparator;
    private final byte side;
    private final int index;

    WeightedCollectionComparator(BoolDataProvider boolDataProvider, Comparator comparator, byte b, int i) {
        provider = boolDataProvider;
        baseComparator = comparator;
        index = i;
        side = b;
    }

    public int compare(Object object, Object object1) {
        boolean abort = LayoutFlags.abort;
        if (baseComparator != null && baseComparator.compare(object, object1) != 0) {
            return baseComparator.compare(object, object1);
        }
        // With no provider every tie stays 0; an object without a collection sorts before one that
        // has a collection.
        if (provider == null) {
            return 0;
        }
        Collection collection = (Collection) provider.get(object);
        Collection collection2 = (Collection) provider.get(object1);
        if (collection == null && collection2 == null) {
            return 0;
        }
        if (collection == null) {
            return -1;
        }
        if (collection2 == null) {
            return 1;
        }
        // An empty collection leaves 0.0 divided by 0, which is NaN, and the final cast turns a
        // NaN difference into 0.
        double d = 0.0d;
        Iterator it = collection.iterator();
        while (true) {
            if (it.hasNext()) {
                d += ((PortCandidate) it.next()).weight(side, index);
                if (abort) {
                    break;
                } else if (abort) {
                }
            } else {
                d /= (double) collection.size();
                break;
            }
        }
        double d2 = 0.0d;
        Iterator it2 = collection2.iterator();
        while (true) {
            if (it2.hasNext()) {
                d2 += ((PortCandidate) it2.next()).weight(side, index);
                if (abort) {
                    break;
                } else if (abort) {
                }
            } else {
                d2 /= (double) collection2.size();
                break;
            }
        }
        // The difference is scaled by 100 and cut toward zero: averages 0.5 and 0.3 give 20, and a
        // gap below 0.01 gives 0.
        return (int) (100.0d * (d - d2));
    }
}
