package app.layout.edges;

import app.layout.CandidateProvider;
import app.layout.Graph;
import app.layout.PortCandidate;
import app.layout.PortGroup;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EntryList;
import app.graph.Node;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Chooses port candidates for edges and respects fixed ports.
 * It keeps the candidate entries in a sorted list.
 */
class PortCandidateSelector {
    // mapping from candidates to their entries
    private final HashMap candidatesByNode;
    // entries sorted by the sort key comparator
    private final EntryList sortedCandidates;

    // the owning instance
    private final PortAssigner owner;

    /**
     * Creates a new instance without initial candidates.
     */
    public PortCandidateSelector(PortAssigner owner) {
        this(owner, null);
    }

    /**
     * Each provider is wrapped once and registered in both the sorted list and the map, so both
     * structures always hold the same entries.
     */
    private PortCandidateSelector(PortAssigner owner, Iterator cands) {
        this.owner = owner;

        sortedCandidates = new EntryList();
        candidatesByNode = new HashMap();

        if (cands != null) {
            while (cands.hasNext()) {
                CandidateProvider cap = (CandidateProvider) cands.next();
                BoundsCopy entry = new BoundsCopy(cap, null);
                sortedCandidates.add(entry);
                // The map is keyed by the candidate itself, so pollBestCandidate can find the
                // remaining use count of any candidate it is given.
                candidatesByNode.put(cap.getCandidate(), entry);
                if (LayoutFlags.stopEarly) {
                    return;
                }
            }
            // Sorting happens once, after all entries are in; the early return above leaves the
            // list unsorted.
            sortedCandidates.sort(new SortKeyComparator(null));
        }
    }

    /**
     * Selects a port for the given edge.
     * 
     * @param anEdge
     *            the edge to be assigned
     * @param atSource
     *            whether to return a source port
     * @param hintProvider
     *            a layout graph
     * @param cp
     *            port constraint provider
     * @param labels
     *            port group provider, or null if no such provider is
     *            available
     */
    private app.layout.ByteFlag selectPort(Edge anEdge, boolean atSource,
            Graph hintProvider, ConstraintProvider cp, BoolDataProvider labels) {
        // The fixed port from the constraint may be null, meaning no port is prescribed.
        app.layout.ByteFlag prefer = portOf(anEdge, atSource, cp);
        Point anchor = atSource ? hintProvider.getSourcePointRel(anEdge)
                : hintProvider.getTargetPointRel(anEdge);

        Collection candidates = collectCandidates(anEdge, atSource,
                cp, labels);
        // With no candidates from the constraint or the port group, the fixed port is returned
        // unchanged, which may be null.
        if (candidates != null && !candidates.isEmpty()) {
            Collection validCandidates = filterCandidates(candidates, prefer,
                    anchor);

            if (validCandidates.isEmpty()) {
                // A fixed port that no candidate matches is kept rather than replaced.
                if (prefer != null) {
                    // we cannot select a different port
                    return prefer;
                }

                app.layout.ByteFlag result = fallbackPort(candidates, hintProvider,
                        cp, anEdge, atSource);
                if (result != null) {
                    return result;
                }

                // Here validCandidates is empty, so no candidate is left and the fixed port (null) is
                // returned.
                PortCandidate c = pollBestCandidate(validCandidates);
                return c == null ? prefer : PortAssigner.portFor(owner, hintProvider, anEdge, c, atSource);
            } else {
                app.layout.ByteFlag result = null;
                // The ordered fallback is only tried when no port is fixed; with a fixed port, the
                // best matching candidate is used.
                if (prefer == null) {
                    result = fallbackPort(candidates, hintProvider,
                            cp, anEdge, atSource);
                }

                if (result != null) {
                    return result;
                } else {
                    // With every use of the valid candidates spent, the fixed port is returned.
                    PortCandidate c = pollBestCandidate(validCandidates);
                    return c == null ? prefer : PortAssigner.portFor(owner, hintProvider, anEdge, c, atSource);
                }
            }
        }
        return prefer;
    }

    /**
     * Returns either null or an instance of app.layout.ByteFlag to be used as
     * fallback
     */
    private app.layout.ByteFlag fallbackPort(Collection candidates,
            Graph hintProvider, ConstraintProvider cp, Edge anEdge,
            boolean atSource) {
        if (PortAssigner.hasEdges(anEdge, atSource, cp)) {
            Collection ordered = orderCandidates(candidates);

            // The order only decides ties, because only a strictly larger value replaces the
            // current best.
            PortCandidate c = pollBestCandidate(ordered);
            if (c != null) {
                return PortAssigner.portFor(owner, hintProvider, anEdge, c, atSource);
            }
            return null;
        }
        return null;
    }

    /**
     * Filter the collection of candidates so that they match fixed ports.
     */
    private Collection filterCandidates(Collection candidates,
            app.layout.ByteFlag prefer, Point anchor) {
        Collection validCandidates = new ArrayList();
        Iterator iter = candidates.iterator();
        while (iter.hasNext()) {
            PortCandidate pc = (PortCandidate) iter.next();
            // Without a fixed port, every candidate is valid.
            if (prefer == null || matchesCandidate(pc, prefer, anchor)) {
                validCandidates.add(pc);
                if (LayoutFlags.stopEarly) {
                    break;
                }
            }
        }
        return validCandidates;
    }

    /**
     * Orders the given candidates according to the sorted entries.
     */
    private Collection orderCandidates(Collection candidates) {
        ArrayList orderedCandidates = new ArrayList();
        // With no sorted entries, the input collection itself is returned. Otherwise, candidates
        // without a live entry are dropped, including those whose uses ran out.
        if (sortedCandidates.isEmpty()) {
            return candidates;
        }
        // The set gives constant-time membership tests while walking the sorted entries.
        HashSet set = new HashSet(candidates);

        Iterator it = sortedCandidates.iterator();
        while (it.hasNext()) {
            BoundsCopy entry = (BoundsCopy) it.next();
            PortCandidate pc = (PortCandidate) BoundsCopy.boundsOf(entry);
            if (set.contains(pc)) {
                orderedCandidates.add(pc);
                if (LayoutFlags.stopEarly) {
                    break;
                }
            }
        }
        return orderedCandidates;
    }

    /**
     * Let the candidate match the fixed side.
     */
    private boolean matchesCandidate(PortCandidate pc, app.layout.ByteFlag prefer, Point anchor) {
        // A candidate that is not fixed gets 0,0 here, but it is rejected anyway when the port
        // position is fixed.
        int side = pc.getSide(PortAssigner.getPortPolicy(owner));
        double candX = pc.isFixed() ? pc.getX(PortAssigner.getPortPolicy(owner),PortAssigner.getOffset(owner)) : 0.0D;
        double candY = pc.isFixed() ? pc.getY(PortAssigner.getPortPolicy(owner),PortAssigner.getOffset(owner)) : 0.0D;
        // Positions must be exactly equal; the doubles are compared with ==, with no tolerance.
        // The side must also match unless the port allows any side.
        return (!prefer.isFixedPosition() ||
                (pc.isFixed() && candX == anchor.x  &&
                        candY == anchor.y)) &&
                (prefer.isAnySide() || side == prefer.getSide());
    }

    /**
     * Returns the most valuable candidate or null.
     * Reduces the number of uses for this candidate.
     */
    private PortCandidate pollBestCandidate(Collection candidates) {
        PortCandidate result = null;
        // The lowest getValue wins, because values are negated. A candidate whose value is
        // Double.MAX_VALUE negates to the start value and is never picked.
        double maxValue = -Double.MAX_VALUE;

        Iterator iter = candidates.iterator();
        while (iter.hasNext()) {
            PortCandidate cand = (PortCandidate) iter.next();
            BoundsCopy entry = (BoundsCopy) candidatesByNode.get(cand);
            // Candidates without an entry have no use limit; those with an entry need a positive
            // count.
            if (entry == null || entry.secondValue > 0) {
                double value = -cand.getValue();
                if (value > maxValue) {
                    maxValue = value;
                    result = cand;
                    if (LayoutFlags.stopEarly) {
                        break;
                    }
                }
            }
        }

        // Picking a candidate consumes one use of it.
        BoundsCopy entry = (BoundsCopy) candidatesByNode.get(result);
        if (entry != null) {
            entry.secondValue--;
            // At zero, the entry leaves the sorted list but stays in the map, so the check above
            // keeps excluding it.
            if (entry.secondValue <= 0) {
                sortedCandidates.remove(entry);
            }
        }
        return result;
    }

    /**
     * Returns the list of candidates or null.
     */
    private Collection collectCandidates(Edge anEdge, boolean atSource,
            ConstraintProvider cp, BoolDataProvider labels) {
        // Candidates from the constraint take precedence; the port group is consulted only when
        // they are null or empty.
        Collection candidates = atSource ? cp.getConstraint(anEdge)
                .getSourceCandidates() : cp.getConstraint(anEdge).getTargetCandidates();
        if (candidates == null || candidates.isEmpty()) {
            PortGroup pg = findPortGroup(atSource ? anEdge.getSource() : anEdge.getTarget(), labels);
            if (pg != null) {
                candidates = new ArrayList();
                Iterator iter = pg.getCandidateProviders();
                while (iter.hasNext()) {
                    CandidateProvider cap = (CandidateProvider) iter.next();
                    candidates.add(cap.getCandidate());
                    if (LayoutFlags.stopEarly) {
                        break;
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Returns the fixed port for the given edge or null.
     */
    private app.layout.ByteFlag portOf(Edge anEdge, boolean atSource,
            ConstraintProvider cp) {
        return atSource ? cp.getConstraint(anEdge).getSourcePort() : cp
                .getConstraint(anEdge).getTargetPort();
    }

    /**
     * Returns the port group at the given node if it exists and if a group
     * provider is present.
     */
    private PortGroup findPortGroup(Node node, BoolDataProvider labels) {
        // Without a group provider there is no port group.
        if (labels != null) {
            return (PortGroup) labels.get(node);
        }
        return null;
    }

    PortCandidateSelector(PortAssigner owner, Iterator cands, AccessTag tag) {
        this(owner, cands);
    }

    /**
     * Gives package code access to the private selectPort.
     */
    static app.layout.ByteFlag selectPort(
            PortCandidateSelector inst,
            Edge anEdge, boolean atSource,
            Graph hintProvider, ConstraintProvider cp, BoolDataProvider labels) {
        return inst.selectPort(anEdge, atSource, hintProvider, cp, labels);
    }
}
