package app.layout;

import java.awt.Rectangle;

/**
 * Maps each handle to its element in the copied graph and answers with that copy's layout data.
 */
class DelegatingLookup implements LayoutDataProvider {

    private final GraphCopy owner;

    DelegatingLookup(GraphCopy owner) {
        this.owner = owner;
    }

    public NodeSize getNodeLayout(Object nodeHandle) {
        // The handle goes through the copy's element map, so a handle it does not know maps to
        // null before reaching owner.
        return owner.nodeLayoutOf((app.base.Node) GraphCopy.getElementMap(owner).get(nodeHandle));
    }

    public PointSequence getEdgeLayout(Object edgeHandle) {
        return owner.edgeLayoutOf((app.base.Edge) GraphCopy.getElementMap(owner).get(edgeHandle));
    }

    public NodeLabelLayout[] getNodeLabelLayouts(Object handle) {
        return owner.nodeLabelsOf((app.base.Node) GraphCopy.getElementMap(owner).get(handle));
    }

    public EdgeLabelLayout[] getEdgeLabelLayouts(Object handle) {
        return owner.edgeLabelsOf((app.base.Edge) GraphCopy.getElementMap(owner).get(handle));
    }

    public Rectangle getBoundingBox() {
        return owner.getBounds();
    }
}
