/*
 * Holds what the channel routing reads: the graph, its constraints, per-node placements and flags,
 * per-edge margins and maps, and the spacing values. Lookups for a node or edge with no stored
 * entry return a fresh default object, not null.
 */
package routing;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.layout.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the channel routing reads: the graph, its constraints and placements, per-edge data and
 * the distances and style (0 along ports, 1 adjusted, 2 simple) of the routing.
 */
class RoutingContext {
    private final Graph graph;
    private final Constraints constraints;
    /**
     * Each getter returns these same map objects, so writes through one caller are seen by all
     * others.
     */
    private final EdgeMap edgeData = app.util.NodeMapFactory.createEdgeMap();
    private final EdgeMap edgePorts = app.util.NodeMapFactory.createEdgeMap();
    private final Map placements = new HashMap();
    private final Map margins = new HashMap();
    private final Set constrained = new HashSet();
    private final Set boundary = new HashSet();
    private final Set strongPorts = new HashSet();
    private final Set spread = new HashSet();
    private Object labelData;
    private boolean labeling;
    private boolean detour;
    private boolean nodeLabels;
    private boolean edgeLabels;
    private byte style;
    /**
     * Default distances: stubs and clearance 10, edge distance, edge spacing, parallel spacing and
     * detour margin 5, spread offset 10.
     */
    private double minStubLength = 10;
    private double minClearance = 10;
    private double minEdgeDistance = 5;
    private double edgeSpacing = 5;
    private double parallelSpacing = 5;
    private double slopeFactor = 0.5;
    private double detourMargin = 5;
    private double spreadOffset = 10;

    RoutingContext(Graph graph, Constraints constraints) {
        this.graph = graph;
        this.constraints = constraints;
    }

    Graph getGraph() {
        return graph;
    }

    Constraints getConstraints() {
        return constraints;
    }

    NodeBox createBox(Node node) {
        // The box starts empty, with min at Double.MAX_VALUE and max at -Double.MAX_VALUE until
        // something is included; the node is not added.
        return new NodeBox();
    }

    /** A box holding just the node. */
    NodeBox getNodeBox(Node node) {
        // Each call builds a new box, so its anchors reflect the node's current edges and points.
        NodeBox box = new NodeBox();
        box.addNode(node, graph);
        return box;
    }

    Placement getPlacement(Node node) {
        Placement p = (Placement) placements.get(node);
        // The default FixedPlacement is made on each call and not stored, so ports set on it are
        // not kept for later calls.
        return p != null ? p : new FixedPlacement((byte) 0);
    }

    boolean supportsPortLists(FixedPlacement placement) {
        return true;
    }

    boolean isConstrained(Node node) {
        return constrained.contains(node);
    }

    boolean isBoundaryNode(Node node) {
        return boundary.contains(node);
    }

    boolean hasStrongPort(Node node) {
        return strongPorts.contains(node);
    }

    boolean isSpreadEnabled(Node node) {
        return spread.contains(node);
    }

    Margin getMargin(Edge edge) {
        Margin m = (Margin) margins.get(edge);
        // An edge without a stored margin gets zero room on both sides, so Offsets.extent counts
        // it as 0.
        return m != null ? m : new Margin(0, 0);
    }

    EdgeMap getEdgeDataMap() {
        return edgeData;
    }

    EdgeMap getEdgePortMap() {
        return edgePorts;
    }

    Object getLabelData() {
        return labelData;
    }

    boolean isLabelingEnabled() {
        return labeling;
    }

    boolean isDetourEnabled() {
        return detour;
    }

    boolean considerNodeLabels() {
        return nodeLabels;
    }

    boolean considerEdgeLabels() {
        return edgeLabels;
    }

    /**
     * Both style getters return the same field.
     */
    byte getRoutingStyle() {
        return style;
    }

    byte getRouteStyle() {
        return style;
    }

    double getMinStubLength() {
        return minStubLength;
    }

    double getMinClearance() {
        return minClearance;
    }

    double getMinEdgeDistance() {
        return minEdgeDistance;
    }

    double getEdgeSpacing() {
        return edgeSpacing;
    }

    double getParallelSpacing() {
        return parallelSpacing;
    }

    double getSlopeFactor() {
        return slopeFactor;
    }

    double getDetourMargin() {
        return detourMargin;
    }

    double getSpreadOffset() {
        return spreadOffset;
    }

    /** The length an edge's stub should have: the minimal stub length. */
    EdgeInfo getEdgeInfo(Edge edge) {
        return new EdgeInfo(minStubLength);
    }

    static class EdgeInfo {
        private final double length;

        EdgeInfo(double length) {
            this.length = length;
        }

        double getLength() {
            return length;
        }
    }
}
