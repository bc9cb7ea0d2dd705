package app.layout;

import java.awt.Rectangle;

/**
 * Read access to the layout of nodes, edges and labels.
 */
public interface LayoutDataProvider {
    /**
     * getNodeLayout, nodeBox and getNodeSize share one signature; each returns a NodeBox.
     */
    NodeBox getNodeLayout(Object node);

    NodeBox nodeBox(Object node);

    NodeBox getNodeSize(Object node);

    PointSequence getEdgeLayout(Object edge);

    LabelSource[] getNodeLabelLayouts(Object node);

    EdgeLabelLayout[] getEdgeLabelLayouts(Object edge);

    Rectangle getBoundingBox();
}
