package app.layout;

/**
 * Base for stages wrapping an optional child layouter; a null child makes layoutChild do nothing.
 */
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

    protected void layoutChild(LayoutGraph g) {
        if (this.childLayouter != null) {
            this.childLayouter.doLayout(g);
        }

    }

    protected boolean canLayoutChild(LayoutGraph g) {
        // With no child layouter any graph counts as layoutable.
        return this.childLayouter != null ? this.childLayouter.canLayout(g) : true;
    }
}
