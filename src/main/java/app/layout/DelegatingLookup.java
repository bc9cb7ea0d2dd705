/*
 * Answers layout queries for a GraphCopy: each lookup translates the given handle through the
 * copy's element map into a copy node or edge, then asks the copy for that element's layout or
 * labels, while the bounding box comes straight from the copy.
 */
package app.layout;

import java.awt.Rectangle;

class DelegatingLookup implements LayoutDataProvider {

    private final GraphCopy owner;

    DelegatingLookup(GraphCopy owner) {
        this.owner = owner;
    }

    public NodeBox getNodeLayout(Object nodeHandle) {
        return owner.nodeLayoutOf((app.graph.Node) GraphCopy.getElementMap(owner).get(nodeHandle));
    }

    public PointSequence getEdgeLayout(Object edgeHandle) {
        return owner.edgeLayoutOf((app.graph.Edge) GraphCopy.getElementMap(owner).get(edgeHandle));
    }

    public LabelSource[] getNodeLabelLayouts(Object handle) {
        return owner.nodeLabelsOf((app.graph.Node) GraphCopy.getElementMap(owner).get(handle));
    }

    public EdgeLabelLayout[] getEdgeLabelLayouts(Object handle) {
        return owner.edgeLabelsOf((app.graph.Edge) GraphCopy.getElementMap(owner).get(handle));
    }

    public Rectangle getBoundingBox() {
        return owner.getBounds();
    }

    /**
     * Gives the same result as getNodeLayout, as does getNodeSize.
     */
    public NodeBox nodeBox(Object nodeHandle) {
        return getNodeLayout(nodeHandle);
    }

    public NodeBox getNodeSize(Object nodeHandle) {
        return getNodeLayout(nodeHandle);
    }
}
