package app.layout;

/**
 * A layouter that wraps a child layouter.
 */
public interface LayoutStage extends LayoutContext {
    /**
     * The five setters each take the layouter to wrap; the five getters below return a wrapped
     * layouter.
     */
    void setChildLayouter(LayoutContext child);

    void setNext(LayoutContext child);

    void setCoreLayouter(LayoutContext child);

    void setCore(LayoutContext child);

    void prepare(LayoutContext child);

    LayoutContext getChildLayouter();

    LayoutContext getInner();

    LayoutContext getDelegate();

    LayoutContext getContext();

    LayoutContext getCore();

    /**
     * Puts the given stage between this stage and its child.
     */
    void register(LayoutStage guard);
}
