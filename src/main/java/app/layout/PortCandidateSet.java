/*
 * Chooses a port candidate for one end of an edge and tracks how many more edge ends each
 * registered candidate can take. findCandidateFor gathers candidates from the edge's end-specific
 * provider, falling back to the end node's PortInfo, and creates a bend through
 * OrthogonalEdgeRouter when none exist. Candidates are filtered by the end's port constraint; an
 * empty filter, or an unconstrained end that prefers candidates, falls back to the set's sorted
 * order. pollBest takes the cheapest candidate with capacity left and uses up one of its
 * connections.
 */
package app.layout;

import app.graph.BoolDataProvider;
import app.geom.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A class holding information about available port candidates.
 *
 */
class PortCandidateSet implements CandidateSet {
    /**
     * Entries kept sorted by ItemOrderComparator; an entry is removed once its remaining capacity
     * reaches zero.
     */
    private final app.graph.EntryList candidates;
    /**
     * Maps each candidate to its entry so pollBest can read and decrement its remaining capacity.
     */
    private final HashMap entriesByCandidate;

    /** The entries (CandidateProvider) in their sorted order. */
    public Iterator entries() {
        return candidates.iterator();
    }

    /**
     * Creates an empty PortCandidateSet.
     *
     * @see #PortCandidateSet(Iterator)
     */
    public PortCandidateSet() {
        this(null);
    }

    /**
     * Creates and initializes a PortCandidateSet.
     *
     * @param source an Iterator of CandidateProvider instances
     */
    private PortCandidateSet(Iterator source) {
        boolean flagSave = Graph.flag;
        candidates = new app.graph.EntryList();
        entriesByCandidate = new HashMap();
        if (source != null) {
            while (source.hasNext()) {
                CandidateProvider candidate = (CandidateProvider) source.next();
                // Each provider must be a PortCandidateEntry; copying gives this set its own
                // counters, reset to each entry's initial count, so decrements here leave the
                // source entries unchanged.
                PortCandidateEntry entry = new PortCandidateEntry((PortCandidateEntry) candidate);
                candidates.add(entry);
                // A repeated candidate keeps both entries in the list, but the map points at the
                // later one.
                entriesByCandidate.put(candidate.getCandidate(), entry);
                if (flagSave) {
                    return;
                }
            }
            candidates.sort(new ItemOrderComparator(null));
        }
    }

    private PortCandidate findCandidate(app.graph.Edge edge, boolean forSource, Graph g, PortCandidateInfo portCandidates) {
        ByteFlag portSpec = lookupEntry(edge, g, forSource);
        // A stored point for this end wins over the edge's current end point.
        Point current = (Point) (forSource ? PortCandidateInfo.getSourcePoints(portCandidates).get(edge) : PortCandidateInfo.getTargetPoints(portCandidates).get(edge));
        Point location = current != null ? current : OrthogonalEdgeRouter.getEdgeEndPoint(edge, g, forSource);
        Collection pSet = collectConnected(edge, g, forSource, portCandidates);
        if (pSet == null || pSet.isEmpty()) {
            return OrthogonalEdgeRouter.createEdgeBend(portSpec, g, edge, forSource, portCandidates);
        }
        Collection candidates = filterCandidates(pSet, portSpec, location);
        // When the constraint rules out every candidate, the unfiltered set is prioritized and
        // polled instead, and a bend is created if that yields nothing.
        if (candidates.isEmpty()) {
            PortCandidate polled = pollBest(prioritize(pSet));
            if (polled == null) {
                return OrthogonalEdgeRouter.createEdgeBend(portSpec, g, edge, forSource, portCandidates);
            } else {
                return polled;
            }
        }
        if (portSpec == null && PortCandidateInfo.prefersCandidates(portCandidates, edge, forSource)) {
            PortCandidate polled = pollBest(prioritize(pSet));
            if (polled != null) {
                return polled;
            }
        }
        return pollBest(candidates);
    }

    private static ByteFlag lookupEntry(app.graph.Edge key, Graph g, boolean source) {
        ByteFlag sourcePortSpec = !source ? ByteFlag.getTargetConstraint(g, key) : ByteFlag.getSourceConstraint(g, key);
        return sourcePortSpec;
    }

    private Collection filterCandidates(Collection pSet, ByteFlag portSpec, Point location) {
        final boolean flagSave = Graph.flag;
        Collection candidates = new ArrayList();
        for (Iterator i = pSet.iterator(); i.hasNext();) {
            PortCandidate candidate = (PortCandidate) i.next();
            if (portSpec != null && !matches(candidate, portSpec, location)) {
                continue;
            }
            candidates.add(candidate);
            if (flagSave) {
                break;
            }
        }
        return candidates;
    }

    private Collection prioritize(Collection pSet) {
        final boolean flagSave = Graph.flag;
        ArrayList r = new ArrayList();
        // With no entries registered, pSet itself is returned; otherwise only candidates that
        // still have an entry in the list survive, in the list's sorted order, so unregistered or
        // exhausted candidates are dropped.
        if (candidates.isEmpty()) {
            return pSet;
        }
        HashSet con = new HashSet(pSet);
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            PortCandidateEntry entry = (PortCandidateEntry) i.next();
            PortCandidate candidate = entry.getCandidate();
            if (!con.contains(candidate)) {
                continue;
            }
            r.add(candidate);
            if (flagSave) {
                break;
            }
        }
        return r;
    }

    private boolean matches(PortCandidate candidate, ByteFlag portSpec, Point location) {
        int owner = candidate.getDirection((byte) 0);
        double cx = candidate.isFixed() ? candidate.getXOffset((byte) 0, 0x4) : 0;
        double cy = candidate.isFixed() ? candidate.getYOffset((byte) 0, 0x4) : 0;
        // A strong constraint needs a fixed candidate whose offsets equal the location exactly;
        // the side must also match unless the constraint allows any side.
        return (!portSpec.isStrong() || candidate.isFixed() && cx == location.x && cy == location.y)
                && (portSpec.isAtAnySide() || owner == portSpec.getSide());
    }

    private PortCandidate pollBest(Collection pSet) {
        final boolean flagSave = Graph.flag;
        // Maximizing the negated cost picks the lowest cost, first one winning ties: costs 3, 1, 1
        // pick the second. Candidates with an exhausted entry are skipped, those with no entry are
        // never limited, and an empty or fully exhausted set yields null.
        double max = -Double.MAX_VALUE;
        PortCandidate result = null;
        PortCandidateEntry entry = null;
        for (Iterator r = pSet.iterator(); r.hasNext();) {
            PortCandidate candidate = (PortCandidate) r.next();
            entry = (PortCandidateEntry) entriesByCandidate.get(candidate);
            if (flagSave) {
                break;
            }
            if (entry != null && entry.connections <= 0) {
                continue;
            }
            double stddev = -candidate.getCost();
            if (stddev > max) {
                max = stddev;
                result = candidate;
            }
        }
        if (!flagSave) {
            // The loop variable holds the last candidate's entry, so the winner's entry is looked
            // up again before its count is spent.
            entry = (PortCandidateEntry) entriesByCandidate.get(result);
        }
        if (entry != null) {
            entry.connections--;
            // Removing an exhausted entry from the list keeps prioritize from offering it again.
            if (entry.connections <= 0) {
                candidates.remove(entry);
            }
        }
        return result;
    }

    private static Collection collectConnected(app.graph.Edge edge, Graph g, boolean source, PortCandidateInfo portCandidates) {
        final boolean flagSave = Graph.flag;
        BoolDataProvider dataProvider = !source ? portCandidates.getTargetCandidates() : portCandidates.getSourceCandidates();
        Collection pSet = null;
        if (dataProvider != null) {
            pSet = (Collection) dataProvider.get(edge);
        }
        if (pSet == null || pSet.isEmpty()) {
            // Without edge-level candidates, the candidates of the end node's PortInfo are used.
            app.graph.Node node = !source ? edge.target() : edge.source();
            PortInfo portSpec = lookupSpec(node, g);
            if (portSpec != null) {
                pSet = new ArrayList();
                for (Iterator t = portSpec.candidates(); t.hasNext();) {
                    CandidateProvider candidate = (CandidateProvider) t.next();
                    Collection collection = pSet;
                    if (flagSave) {
                        return collection;
                    }
                    collection.add(candidate.getCandidate());
                }
            }
        }
        Collection collection = pSet;
        return collection;
    }

    private static PortInfo lookupSpec(app.graph.Node key, Graph g) {
        BoolDataProvider dataProvider = g.getDataProvider(PortInfo.DP_KEY);
        if (dataProvider != null) {
            return (PortInfo) dataProvider.get(key);
        } else {
            return null;
        }
    }

    static PortCandidate findCandidateFor(PortCandidateSet self, app.graph.Edge edge, boolean forSource, Graph g, PortCandidateInfo portCandidates) {
        return self.findCandidate(edge, forSource, g, portCandidates);
    }

    /**
     * The tag is not used; this only opens the private constructor.
     */
    PortCandidateSet(Iterator source, AccessMarker tag) {
        this(source);
    }
}
