/*
 * Assigns port constraints to the edges that run against the layer order. First each node is
 * mapped to the index of its layer. Then each edge is examined whose source lies in a later layer
 * than its target and whose end nodes both have a segment type other than 17. At each end that no
 * constraint or candidate already pins, computeCostSequence builds a constraint, which is handed
 * to the edge router's computeStyle.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.geom.Point;
import app.layout.Graph;
import app.layout.PortCandidate;
import app.util.NodeMapFactory;

import java.util.Collection;

class ArcCostUtil {
    static void assignCosts(Graph graph, NodeSequence ns, ConstraintProvider constraintProvider, EdgeRouter edgeRouter, byte side, int range) {
        // With abort true each of the loops below stops after its first step; with false they walk
        // every node and every edge.
        boolean abort = LayoutFlags.abort;
        NodeMap nm = NodeMapFactory.create();
        int i = 0;
        // Records a layer index for each node: nodes of layer 0 map to 0, nodes of layer 1 to 1,
        // and so on; isArcCandidate compares these numbers.
        layers:
        while (i < ns.size()) {
            Cursor cursor = ns.getLayer(i).getNodes().nodes();
            while (true) {
                if (cursor.valid()) {
                    nm.setInt(cursor.current(), i);
                    cursor.next();
                    if (!abort) {
                        if (!abort) {
                            continue;
                        }
                        i++;
                    }
                } else {
                    i++;
                }
                if (abort) {
                    break;
                }
                continue layers;
            }
            break;
        }
        EdgeCursor ec = graph.edgeCursor();
        while (ec.valid()) {
            Edge edge = ec.current();
            // Example: a source in layer 3 and a target in layer 1 give 3 > 1, so the edge is
            // treated; edges within one layer or going to a later layer are skipped.
            if (isArcCandidate(edge, nm, constraintProvider)) {
                StyleInfo style = constraintProvider.getStyle(edge);
                // The target end is passed as true, the source end as false.
                if (!hasCandidate(style, true)) {
                    app.layout.ByteFlag constraint = computeCostSequence(style, true, graph, edge, side, range);
                    edgeRouter.computeStyle(edge, true, constraint);
                }
                if (!hasCandidate(style, false)) {
                    app.layout.ByteFlag constraint2 = computeCostSequence(style, false, graph, edge, side, range);
                    edgeRouter.computeStyle(edge, false, constraint2);
                }
            }
            ec.next();
            if (abort) {
                break;
            }
        }
    }

    /**
     * Builds the constraint for one end, with type 2 for the target end and 1 for the source end.
     * An existing constraint is rebuilt with its own strength. Otherwise a single candidate with
     * direction mask 255 decides, and if it is fixed, its weight and cost become the x and y of
     * that end's relative point. With neither, an any-side constraint is returned.
     */
    private static app.layout.ByteFlag computeCostSequence(StyleInfo cz, boolean z, Graph graph, Edge edge, byte b, int i) {
        byte type = z ? (byte) 2 : (byte) 1;
        app.layout.ByteFlag constraint = z ? cz.getTargetConstraint() : cz.getSourceConstraint();
        if (constraint == null) {
            PortCandidate portCandidateFindCandidate = findCandidate(cz, z);
            if (portCandidateFindCandidate != null) {
                if (portCandidateFindCandidate.isFixed()) {
                    double dWeight = portCandidateFindCandidate.weight(b, i);
                    double dCost = portCandidateFindCandidate.cost(b, i);
                    // For the target end the return right after setting the target point leaves
                    // the source point unchanged.
                    if (z) {
                        graph.setTargetPointRel(edge, new Point(dWeight, dCost));
                        if (!LayoutFlags.abort) {
                            return app.layout.ByteFlag.create(type, portCandidateFindCandidate.isFixed());
                        }
                    }
                    graph.setSourcePointRel(edge, new Point(dWeight, dCost));
                }
                return app.layout.ByteFlag.create(type, portCandidateFindCandidate.isFixed());
            }
            return app.layout.ByteFlag.createAny(type);
        }
        return app.layout.ByteFlag.create(type, constraint.isStrong());
    }

    /**
     * Only the first candidate is looked at, and it is kept only if its direction mask is 255.
     */
    private static PortCandidate findCandidate(StyleInfo cz, boolean z) {
        Collection candidates = z ? cz.getTargetCandidates() : cz.getSourceCandidates();
        PortCandidate portCandidate = (candidates == null || candidates.isEmpty()) ? null : (PortCandidate) candidates.iterator().next();
        return (portCandidate != null && portCandidate.getDirectionMask() == 255) ? portCandidate : null;
    }

    /**
     * Returns true when the end is already pinned: a constraint that is not any-side, more than
     * one candidate, or a single candidate whose mask differs from 255; no constraint and no
     * candidates give false.
     */
    private static boolean hasCandidate(StyleInfo cz, boolean z) {
        app.layout.ByteFlag constraint = z ? cz.getTargetConstraint() : cz.getSourceConstraint();
        if (constraint != null) {
            return !constraint.isAnySide();
        }
        Collection candidates = z ? cz.getTargetCandidates() : cz.getSourceCandidates();
        if (candidates == null || candidates.isEmpty()) {
            return false;
        }
        if (candidates.size() != 1) {
            return true;
        }
        return ((PortCandidate) candidates.iterator().next()).getDirectionMask() != 255;
    }

    private static boolean isArcCandidate(Edge edge, NodeMap nodeMap, ConstraintProvider constraintProvider) {
        return nodeMap.getInt(edge.getSource()) > nodeMap.getInt(edge.getTarget()) && constraintProvider.get(edge.getSource()).getType() != 17 && constraintProvider.get(edge.getTarget()).getType() != 17;
    }
}
