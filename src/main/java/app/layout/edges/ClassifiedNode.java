package app.layout.edges;

/**
 * Extends the {@link BaseLayoutItem} class by a layer byte and a node style.
 */
public class ClassifiedNode extends BaseLayoutItem implements MutableNode {
    // layer of this node
    final byte layer;
    // the style of this node
    final NodeStyle style;

    /**
     * Creates a new instance.
     */
    ClassifiedNode(byte layer, LayerInfo hotSpot, LayoutParams lp,
            NodeStyle style) {
        super(hotSpot, lp);
        this.layer = layer;
        // A null style becomes NodeStyle.DEFAULT, so getStyle never returns null.
        this.style = style != null ? style : NodeStyle.DEFAULT;
    }

    /**
     * Returns the style of this node.
     * 
     * @see NodeStyle
     */
    public NodeStyle getStyle() {
        return style;
    }

    /**
     * Returns the layer index of this node.
     */
    public byte getLayer() {
        return layer;
    }
}
