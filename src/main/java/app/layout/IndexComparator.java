/*
 * Sorts Integer indices into the arranger's node array by the ascending info.order of the nodes
 * they point at. Each index must lie within the array returned by LayerArranger.getNodes.
 */
package app.layout;

import app.layout.edges.LayerArranger;
import app.util.Sorting;

import java.util.Comparator;

class IndexComparator implements Comparator {
    private final LayerArranger arranger;

    IndexComparator(LayerArranger arranger) {
        this.arranger = arranger;
    }

    public int compare(Object o1, Object o2) {
        int i1 = ((Integer)o1).intValue();
        int i2 = ((Integer)o2).intValue();
        return Sorting.compare(LayerArranger.getNodes(arranger)[i1].info.order,
        				LayerArranger.getNodes(arranger)[i2].info.order
        );
    }
}
