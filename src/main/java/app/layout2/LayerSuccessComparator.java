/*
 * Compares two nodes by their integers in layerMap and, only when those are equal, by their
 * integers in successSizeMap; both steps use Sorting.compare, and the parameter names simply label
 * the two nodes.
 */
package app.layout2;

import app.graph.NodeMap;
import app.util.Sorting;

import java.util.Comparator;

class LayerSuccessComparator implements Comparator {
    private final Object outer;

    LayerSuccessComparator(Object outer, NodeMap layerMap, NodeMap successSizeMap) {
        this.outer = outer;
        this.layerMap = layerMap;
        this.successSizeMap = successSizeMap;
    }

    public int compare(Object layerIndex, Object sucSize) {
        int res = Sorting.compare(layerMap.getInt(layerIndex), layerMap.getInt(sucSize));
        if (res == 0) {
            res = Sorting.compare(successSizeMap.getInt(layerIndex), successSizeMap.getInt(sucSize));
        }
        return res;
    }

    private final NodeMap layerMap;
    private final NodeMap successSizeMap;
}
