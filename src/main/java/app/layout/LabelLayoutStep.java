/*
 * Runs a label layout policy over the graph in one of two modes. When enabled, the node-group
 * provider is published under the owner key, and the owner is handed to the policy's layouters.
 * Otherwise, per-edge source and target label placements are built from existing providers, or
 * computed by LabelPositioner for unselected edges. Both modes end in computeMargins. It frames
 * the bounding box with up to four temporary bar nodes, runs the policy, then deletes the bars.
 */
package app.layout;

import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.layout.grouping.GroupingKeys;
import app.layout.orthogonal.LabelPlacer;
import app.layout.orthogonal.LabelRouter;
import app.layout.orthogonal.LayoutPolicy;
import app.layout.orthogonal.NodeRouter;

import java.awt.Rectangle;

public class LabelLayoutStep implements LayoutStep {
    private static final boolean fitToBounds = false;
    private static final boolean keepInside = true;
    private static final boolean strictMode = false;
    private static final byte defaultMode = 1;

    private boolean enabled;
    private Object owner;
    private LayoutPolicy layoutPolicy;
    private double margin;

    /**
     * Defaults: a LabelPlacer in mode 1 with spacing 0.75 as the first layouter, the default
     * owner, the step disabled and a margin of -1. With that margin, a non-empty box gets no
     * margin bars, because both deltas come out negative.
     */
    public LabelLayoutStep() {
        LabelPlacer placer = new LabelPlacer();
        placer.setMode(defaultMode);
        placer.setSpacing(.75d);
        layoutPolicy = new LayoutPolicy();
        layoutPolicy.setFirstLayouter(placer);

        owner = LayoutContext.DEFAULT_OWNER;
        enabled = false;
        margin = -1d;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public LayoutPolicy getLayoutPolicy() {
        return layoutPolicy;
    }

    public void setLayoutPolicy(LayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }


    /**
     * The third argument plays two roles. In enabled mode it becomes the owner's provider.
     * Otherwise it is read as an edge selection, and selected edges get no computed placement.
     */
    public void applyLayout(Graph graph, BoolDataProvider selection, BoolDataProvider nodeGroups) {
        if(enabled) {
            placeBounds(graph, nodeGroups);
        }
        else {
            layoutLabels(graph, nodeGroups);
        }
    }

    private void placeBounds(Graph graph, BoolDataProvider groups) {
        // Registered only for the duration of this layout and removed once computeMargins returns.
        graph.setProvider(owner, groups);
        LayoutContext layouter = layoutPolicy.getFirstLayouter();
        // Only LabelPlacer, LabelRouter and NodeRouter layouters receive the owner; layouters of
        // other types run unchanged.
        if(layouter instanceof LabelPlacer) {
            ((LabelPlacer)layouter).setOwner(owner);
        }
        else if(layouter instanceof LabelRouter) {
            ((LabelRouter)layouter).setOwner(owner);
        }
        layouter = layoutPolicy.getSecondLayouter();
        if(layouter instanceof NodeRouter) {
            ((NodeRouter)layouter).setOwner(owner);
        }

        computeMargins(graph);

        graph.removeProvider(owner);
    }

    private void layoutLabels(Graph graph, BoolDataProvider edgeSelection) {
        BoolDataProvider targetPlacement = graph.getDataProvider(EdgeLabelKeys.TARGET_PLACEMENT_KEY);
        BoolDataProvider sourcePlacement = graph.getDataProvider(EdgeLabelKeys.SOURCE_PLACEMENT_KEY);

        EdgeMap sPlacement = graph.createEdgeMap();
        EdgeMap tPlacement = graph.createEdgeMap();
        LabelPositioner positioner = new LabelPositioner();
        EdgeCursor ec = graph.getEdgeCursor();
        while(ec.valid()) {
            Edge edge = ec.current();
            boolean edgeSelected = edgeSelection.getBool(edge);

            // An existing placement is always copied. A computed one is added only for unselected
            // edges, so a selected edge with no existing placement has no entry in the new map.
            Object place = sourcePlacement != null ? sourcePlacement.get(edge) : null;
            if(place != null) sPlacement.put(edge, place);
            else if(!edgeSelected) sPlacement.put(edge, positioner.choosePlacement(graph, edge, true, false));
            place = targetPlacement != null ? targetPlacement.get(edge) : null;
            if(place != null) tPlacement.put(edge, place);
            else if(!edgeSelected) tPlacement.put(edge, positioner.choosePlacement(graph, edge, false, false));
            ec.next();
        }
        // The new maps stand in for the original providers only while computeMargins runs. The
        // originals, kept in the locals above, are registered again after the maps are disposed.
        graph.setProvider(EdgeLabelKeys.SOURCE_PLACEMENT_KEY, sPlacement);
        graph.setProvider(EdgeLabelKeys.TARGET_PLACEMENT_KEY, tPlacement);
        computeMargins(graph);

        graph.removeProvider(EdgeLabelKeys.TARGET_PLACEMENT_KEY);
        graph.removeProvider(EdgeLabelKeys.SOURCE_PLACEMENT_KEY);

        graph.disposeMap(tPlacement);
        graph.disposeMap(sPlacement);

        if(sourcePlacement != null) graph.setProvider(EdgeLabelKeys.SOURCE_PLACEMENT_KEY, sourcePlacement);
        if(targetPlacement != null) graph.setProvider(EdgeLabelKeys.TARGET_PLACEMENT_KEY, targetPlacement);
    }

    private void computeMargins(Graph graph) {
        Rectangle bounds = graph.getBoundingBox();

        double w = bounds.width;
        double h = bounds.height;
        // Width-to-height ratio of the bounding box; a zero height uses 1 instead of dividing by
        // zero.
        double ratio = (h != 0) ? w / h : 1d;

        double deltaW;
        double deltaH;

        // The shorter side is padded by margin times its length on each end. The longer side is
        // then padded so the padded box keeps the original ratio. Example: w 200, h 100, margin
        // 0.1 gives ratio 2 and deltaH 10. Then deltaW = ((20 + 100) * 2 - 200) / 2 = 20, so the
        // padded box is 240 by 120.
        if(ratio > 1d) {
                deltaH = h * margin;
                deltaW = ((2d * deltaH + h) * ratio - w) / 2d;
        }
        else {
            deltaW = w * margin;
            deltaH = ((2d * deltaW + w) / ratio - h) / 2d;
        }

        // temporary nodes that reserve the margin around the graph during layout
        Node northMargin = null;
        Node southMargin = null;
        // A negative delta skips that pair of bars. North and south bars are 10 thick and sit just
        // outside the padded box. They span the box width plus max(deltaW, 0) and another 10 on
        // each end.
        if(deltaH >= 0) {
            double yMargin = Math.max(deltaW, 0);
            float margin = 10.0f;
            northMargin = graph.createNode();
            graph.setSize(northMargin, w + 2d * yMargin + 2d * margin, margin);
            graph.setLocation(northMargin, bounds.x - yMargin - margin, bounds.y - deltaH - margin);

            southMargin = graph.createNode();
            graph.setSize(southMargin, w + 2d * yMargin + 2d * margin, margin);
            graph.setLocation(southMargin, bounds.x - yMargin - margin, bounds.y + h + deltaH);
        }

        Node westMargin = null;
        Node eastMargin = null;
        // West and east bars are 10 wide and sit just left and right of the padded box. They span
        // the box height plus max(deltaH, 0) above and below.
        if(deltaW >= 0) {
            double xMargin = Math.max(deltaH, 0);
            float margin = 10.0f;
            westMargin = graph.createNode();
            graph.setSize(westMargin, margin, h + 2d * xMargin);
            graph.setLocation(westMargin, bounds.x - deltaW - margin, bounds.y - xMargin);

            eastMargin = graph.createNode();
            graph.setSize(eastMargin, margin, h + 2d * xMargin);
            graph.setLocation(eastMargin, bounds.x + w + deltaW, bounds.y - xMargin);
        }

        // An existing node-id provider is wrapped in a NodeIdAdapter for the duration of the
        // layout, and the original is put back afterwards.
        BoolDataProvider oldNodeIds = graph.getDataProvider(GroupingKeys.nodeIdKey);
        if(oldNodeIds != null) graph.setProvider(GroupingKeys.nodeIdKey, new NodeIdAdapter(this, oldNodeIds));
        layoutPolicy.doLayout(graph);
        if(oldNodeIds != null) graph.setProvider(GroupingKeys.nodeIdKey, oldNodeIds);

        // The bars are deleted after the policy runs, so they do not remain in the graph once
        // layout returns.
        if(eastMargin != null) graph.removeNode(eastMargin);
        if(westMargin != null) graph.removeNode(westMargin);
        if(southMargin != null) graph.removeNode(southMargin);
        if(northMargin != null) graph.removeNode(northMargin);
    }
}
