package routing;

import app.graph.BoolDataProvider;
import app.graph.EdgeMap;
import app.graph.KeyedMap;

/**
 * Serves the mirrored labels of the flagged (reversed) edges and the original labels of the
 * others.
 */
class LabelProvider extends app.util.Mapper {
    private final EdgeMap flagged;
    private final KeyedMap mirrored;
    private final BoolDataProvider original;

    LabelProvider(CycleAwareLayouter stage, EdgeMap flagged, KeyedMap mirrored, BoolDataProvider original) {
        this.flagged = flagged;
        this.mirrored = mirrored;
        this.original = original;
    }

    public Object get(Object edge) {
        // The flagged map must answer a bool for every edge asked. Only flagged edges read from
        // the mirrored map.
        return flagged.getBool(edge) ? mirrored.get(edge) : original.get(edge);
    }
}
