/*
 * Orders two keys by the Comparable descriptors the map holds for them, using the first
 * descriptor's compareTo, so the first key must have a non-null descriptor.
 */
package app.layout.edges;

import java.util.Comparator;
import java.util.Map;

class DescriptorOrder implements Comparator {
    private final Map descriptorMap;
    private final RootAssigner rootAssigner;

    DescriptorOrder(RootAssigner rootAssigner, Map descriptorMap) {
        this.rootAssigner = rootAssigner;
        this.descriptorMap = descriptorMap;
    }

    public int compare(Object first, Object second) {
        return ((Comparable) descriptorMap.get(first)).compareTo((Comparable) descriptorMap.get(second));
    }
}
