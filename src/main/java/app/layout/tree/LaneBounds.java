package app.layout.tree;

import app.graph.Node;
import app.graph.NodeList;

/**
 * Summarizes the bounds within one layer or lane of a tree.
 */
class LaneBounds {
    /**
     * The nodes added to this lane.
     */
    private NodeList nodes = new NodeList();

    /**
     * The largest distance from a node's reference line to the minimum
     * of its layout.
     */
    private double maxLeft;

    /**
     * The largest distance from a node's reference line to the maximum
     * of its layout.
     */
    private double maxRight;

    /**
     * The source of further lanes.
     */
    private LaneSource owner;

    /**
     * The depth of this layer or lane.
     */
    private int depth;

   /**
     * The additional space between this lane and the next one.
     */
    private double spacing;

    /**
     * The relative position of the reference line within a node's height.
     */
    private double weight; 

    /**
     * Creates a new LaneBounds instance.
     */
    LaneBounds(int depth, LaneSource owner) {
        // The owner supplies the graph for node geometry and the lanes at later depths. Weight and
        // spacing stay 0 until they are set.
        this.owner = owner;
        this.depth = depth;
    }

    /**
     * Adds the specified node to this lane and widens the lane bounds.
     *
     * @param node the node to add
     * @param nl the node layout used to calculate the extents
     * @param config the layout configuration
     */
    void addNode(Node node, NodeLayout nl, LayoutConfig config) {
        nodes.add(node);
        
        // The node geometry is transformed by the configuration, so the box top and height are in
        // layout orientation.
        NodeBox bbox = new NodeBox(config.getTransform(),
                owner.getGraph().getLayout(node));

        // The reference line lies weight of the way down the box. For example, top 10, height 40
        // and weight 0.25 give center 20.
        double center = bbox.getTop() + weight * bbox.getHeight();
            
        // Extents are measured from the reference line. With min 5, max 60 and center 20, left is
        // 15 and right is 40.
        double l = center - nl.getMin();
        double r = nl.getMax() - center;

        // The bounds only grow. Both start at 0, so a negative extent never lowers them.
        if (l > maxLeft) {
            maxLeft = l;
        }
        if (r > maxRight) {
            maxRight = r;
        }
    }

    /** 
     * Widens the lane bounds for the specified node without adding it.
     *
     * @param node the node to consider
     * @param nl the context that provides the node's placement
     * @param config the layout configuration
     * @param left an additional extent added on the left side
     * @param right an additional extent added on the right side
     */
    void addNodeOffset(Node node, PartitionContext nl,
            LayoutConfig config, double left,
            double right) {
        // Unlike addNode, the extents come from the node's placement in the context, and the node
        // is not added to the node list.
        NodePlacement offset = nl.getPlacement(node);
        NodeLayout no = new NodeLayout(config, offset);

        NodeBox bbox = new NodeBox(config.getTransform(),
                owner.getGraph().getLayout(node));
        double center = bbox.getTop() + weight * bbox.getHeight();
        
        // The extra left and right amounts are added on top of the node's own extents before the
        // comparison.
        double l = center - no.getMin() + left;
        double r = no.getMax() - center + right;

        if (l > maxLeft) {
            maxLeft = l;
        }
        if (r > maxRight) {
            maxRight = r;
        }
    }

    /**
     * Returns the maximum right extent.
     *
     * @return the maximum right extent of the nodes in this lane
     */
    public double getMaxRight() {
        return maxRight;
    }
 
    /**
     * Returns the maximum left extent.
     *
     * @return the maximum left extent of the nodes in this lane
     */
    public double getMaxLeft() {
        return maxLeft;
    }

    /**
     * Returns the node list.
     *
     * @return the nodes that were added to this lane
     */
    NodeList getNodes() {
        return nodes;
    }

    /**
     * Returns the depth of this layer or lane.
     *
     * @return the depth
     */
    int getDepth() {
        return depth;
    }

    /**
     * Returns the lane following this one.
     *
     * @return the lane of the owner at the next depth
     */
    LaneBounds nextLane() {
        return LaneSource.getLane(getOwner(), depth + 1);
    }

    /**
     * Returns the owner of this lane.
     *
     * @return the LaneSource instance of this lane
     */
    LaneSource getOwner() {
        return owner;
    }

    /**
     * Returns the weight of this lane, i.e. the relative position of the
     * reference line within a node's height.
     *
     * @return the weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Returns the total extent of this lane: its maximum right extent,
     * the spacing and the maximum left extent of the next lane.
     *
     * @return the total extent
     */
    public double getTotalExtent() {
        // This is this lane's right extent, plus the spacing, plus the next lane's left extent.
        // For example, 40 + 10 + 15 = 65.
        LaneBounds other = nextLane();

        return getMaxRight() + spacing + other.getMaxLeft();
    }

     /**
     * Updates the spacing of this lane.
     *
     * @param _spacing the desired spacing
     */
    public void setSpacing(double _spacing) {
        spacing = _spacing;
    }

    /**
     * Returns the spacing of this lane.
     *
     * @return the spacing
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Updates the weight of this lane.
     *
     * @param weight the relative position of the reference line
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }
}
