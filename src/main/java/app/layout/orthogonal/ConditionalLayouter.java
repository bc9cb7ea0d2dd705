package app.layout.orthogonal;

/**
 * Stage that puts itself in place of the core layouter of a layout stage and
 * records whether its own child layouter can lay out the graph.
 */
class ConditionalLayouter extends app.layout.AbstractLayoutStage
{
    boolean enabled = true;
    app.layout.LayoutContext inner;
    app.layout.LayoutStage outer;

    /**
     * Swaps itself in as the child of the given stage and keeps the replaced child, so canLayout
     * can put it back.
     */
    ConditionalLayouter (app.layout.LayoutStage outer)
    {
        this.outer = outer;
        inner = outer.getChildLayouter();
        setChildLayouter(inner);
        outer.setChildLayouter(this);
    }

    /**
     * Only records the child's verdict; once false, enabled never returns to true.
     */
    public void doLayout(app.layout.Graph graph)
    {
        if (!getChildLayouter().canLayout(graph)) {
            enabled = false;
        }
    }

    public boolean canLayout(app.layout.Graph graph)
    {
        // Restores the saved child on the outer stage before answering, so the swap lasts only
        // until the first canLayout call.
        outer.setChildLayouter(inner);
        return enabled;
    }
}
