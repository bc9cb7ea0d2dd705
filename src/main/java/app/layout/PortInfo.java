package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The port candidates of one node, each with the number of edge ends it can take; stored per node
 * under DP_KEY.
 */
public class PortInfo {
    /** Node DataProvider key: the node's PortInfo. */
    public static final Object DP_KEY = "PortInfo.DP_KEY";

    private final List entries = new ArrayList();

    /** Adds a candidate that up to capacity edge ends may use. */
    public void add(PortCandidate candidate, int capacity) {
        // Entries keep insertion order and are never merged, so the same candidate added twice
        // appears twice with separate capacities.
        entries.add(new PortCandidateEntry(candidate, capacity));
    }

    /** An Iterator of CandidateProvider, in the order the candidates were added. */
    public Iterator getCandidates() {
        // The iterator runs over the live entry list, in the order the candidates were added.
        return entries.iterator();
    }

    public Iterator candidates() {
        return getCandidates();
    }
}
