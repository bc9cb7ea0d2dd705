/*
 * Runs the child layouter with port candidates turned into per-edge source and target flags. When
 * the graph has a source or target candidate provider, each end of each edge gets a flag. The flag
 * comes from a flag provider already present or else from a single candidate, which may also set
 * the edge's relative end point. These flags replace the flag providers while the child runs; then
 * the old providers are restored or the keys removed, and the maps disposed. Otherwise the child
 * just runs on the graph as it is.
 */
package app.layout2;

import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.layout.AbstractLayoutStage;
import app.layout.ByteFlag;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.MultiStageLayouter;
import app.layout.PortCandidate;

import java.util.Collection;

class EdgeLabelLayouter extends AbstractLayoutStage {
    /**
     * Orientation of a MultiStageLayouter child, used to read candidate coordinates and flags;
     * with other children it keeps its last value, initially 0.
     */
    private byte side = 0;

    public boolean canLayout(Graph e) {
        return true;
    }

    public void doLayout(Graph graph) {
        // The body runs once and both paths end in break, so the loop only gives a block that can
        // be left early.
        do {
            if (getChildLayouter() instanceof MultiStageLayouter) {
                side = ((MultiStageLayouter) getChildLayouter()).getOrientation();
            }

            BoolDataProvider p_constraint0 = graph.getDataProvider(PortCandidate.SOURCE_KEY);
            BoolDataProvider p_constraint1 = graph.getDataProvider(PortCandidate.TARGET_KEY);
            // Proceeds when at least one of the two candidate providers exists.
            if ((p_constraint0 == null && p_constraint1 == null) == false) {

                // The registered providers are kept: resolveEdgeInfo reads them before the new
                // maps take their keys, and they are put back afterwards.
                BoolDataProvider p_flags0 = graph.getDataProvider(LayoutKeys.SOURCE_FLAGS_KEY);
                BoolDataProvider p_flags1 = graph.getDataProvider(LayoutKeys.TARGET_FLAGS_KEY);

                final EdgeMap sourceFlags = graph.createEdgeMap();
                graph.setDataProvider(LayoutKeys.SOURCE_FLAGS_KEY, sourceFlags);
                EdgeMap targetFlags = graph.createEdgeMap();
                graph.setDataProvider(LayoutKeys.TARGET_FLAGS_KEY, targetFlags);


                EdgeCursor c = graph.getEdgeCursor();
                // Visits every edge once and stores a flag for each end, possibly null.
                do {
                    if (c.valid() == false) break;

                    Edge current = c.current();
                    final ByteFlag sourceFlag = resolveEdgeInfo(current, true, p_flags0, p_flags1, p_constraint0, p_constraint1, graph);
                    final ByteFlag targetFlag = resolveEdgeInfo(current, false, p_flags0, p_flags1, p_constraint0, p_constraint1, graph);
                    sourceFlags.set(current, sourceFlag);
                    targetFlags.set(current, targetFlag);
                    c.next();
                } while (true == true);

                // The child must run while the temporary maps are registered, since they are
                // removed or replaced right after.
                getChildLayouter().doLayout(graph);

                if (p_flags0 != null) {
                    graph.setDataProvider(LayoutKeys.SOURCE_FLAGS_KEY, p_flags0);
                } else {
                    graph.removeDataProvider(LayoutKeys.SOURCE_FLAGS_KEY);
                }
                graph.disposeEdgeMap(sourceFlags);
                if (p_flags1 != null) {
                    graph.setDataProvider(LayoutKeys.TARGET_FLAGS_KEY, p_flags1);
                } else {
                    graph.removeDataProvider(LayoutKeys.TARGET_FLAGS_KEY);
                }
                graph.disposeEdgeMap(targetFlags);

                break;
            }
            getChildLayouter().doLayout(graph);
            break;
        } while (true != false);
    }

    /**
     * Gives the source-end flag when flagType is true, else the target-end one. An existing flag
     * is kept; a null one is replaced from a candidate list holding exactly one PortCandidate,
     * whose position, if any, becomes the edge's relative end point. With two candidates, null is
     * returned and the point is left untouched.
     */
    private ByteFlag resolveEdgeInfo(
            Edge e, boolean flagType,
            BoolDataProvider p_flags0,
            BoolDataProvider p_flags1,
            BoolDataProvider p_constraint0,
            BoolDataProvider p_constraint1,
            Graph graph) {
        ByteFlag f0 = null;
        if (flagType == true && p_flags0 != null) {
            f0 = (ByteFlag) p_flags0.get(e);
        } else {
            if (flagType == false && p_flags1 != null) {
                f0 = (ByteFlag) p_flags1.get(e);
            }
        }

        if (f0 == null) {
            if (flagType == true && p_constraint0 != null) {
                final Collection l = (Collection) p_constraint0.get(e);
                if (l == null || l.size() != 1) {
                    return f0;
                }
                final PortCandidate pc = (PortCandidate) l.iterator().next();
                if (pc.hasPosition()) {
                    double x1 = pc.getX(side);
                    double y1 = pc.getY(side);
                    graph.setSourcePointRel(e, new Point(x1, y1));
                }
                f0 = pc.getFlag(side);
                return f0;
            }
            if (flagType == false && p_constraint1 != null) {
                final Collection l = (Collection) p_constraint1.get(e);
                if (l != null && l.size() == 1) {
                    final PortCandidate pc = (PortCandidate) l.iterator().next();
                    if (pc.hasPosition()) {
                        double x1 = pc.getX(side);
                        double y1 = pc.getY(side);
                        graph.setTargetPointRel(e, new Point(x1, y1));
                    }
                    f0 = pc.getFlag(side);
                }
            }
        }
        return f0;
    }
}
