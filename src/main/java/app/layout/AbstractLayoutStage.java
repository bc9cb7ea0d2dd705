/*
 * Holds one optional child stage and hands layout work and capability checks down to it, so stages
 * can be chained. With no child, layoutChild does nothing and canLayoutChild reports true. Every
 * alias setter and getter below reads or writes the same single field.
 */
package app.layout;

public abstract class AbstractLayoutStage implements LayoutStage {
    private LayoutContext childLayouter;

    public AbstractLayoutStage() {
        this((LayoutContext) null);
    }

    public AbstractLayoutStage(LayoutContext childLayouter) {
        this.childLayouter = childLayouter;
    }

    public void setChildLayouter(LayoutContext childLayouter) {
        this.childLayouter = childLayouter;
    }

    public LayoutContext getChildLayouter() {
        return this.childLayouter;
    }

    protected void layoutChild(Graph g) {
        if (this.childLayouter != null) {
            this.childLayouter.doLayout(g);
        }

    }

    protected boolean canLayoutChild(Graph g) {
        return this.childLayouter != null ? this.childLayouter.canLayout(g) : true;
    }

    public void setNext(LayoutContext child) { setChildLayouter(child); }
    public void setCoreLayouter(LayoutContext child) { setChildLayouter(child); }
    public void setCore(LayoutContext child) { setChildLayouter(child); }
    public void prepare(LayoutContext child) { setChildLayouter(child); }
    public LayoutContext getInner() { return getChildLayouter(); }
    public LayoutContext getDelegate() { return getChildLayouter(); }
    public LayoutContext getContext() { return getChildLayouter(); }
    public LayoutContext getCore() { return getChildLayouter(); }

    /**
     * Splices guard in directly below this stage: guard takes over the current child first, so
     * nothing below is lost when guard becomes the new child.
     */
    public void register(LayoutStage guard) {
        guard.setChildLayouter(getChildLayouter());
        setChildLayouter(guard);
    }
}
