package app.layout.tree;

import app.geom.Insets2;
import app.geom.Point;
import app.geom.Bounds;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.KeyedMap;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.EdgeLabelLayout;
import app.layout.LabelKeys;
import app.layout.LabelLayoutData;
import app.layout.Graph;
import app.layout.NodeBox;

import java.util.HashSet;
import java.util.Set;

/**
 * A TreePlacer decorator that, after the inner placer has placed a node,
 * sets the bounds of the placement and the size and location of its own
 * node to the combined bounds of a group of nodes. These bounds include
 * the label insets of the nodes and, optionally, their node labels and the
 * labels of edges between them, and are enlarged by a margin.
 */
class EdgeLabelPlacer implements TreePlacer {
    /**
     * The inner TreePlacer.
     */
    private TreePlacer inner;
    /**
     * The base TreePlacer.
     */
    private TreePlacer base;

    /**
     * The node for which this placement object works.
     */
    private Node node;

    /**
     * The nodes whose bounds are combined.
     */
    private NodeList edges;

    /**
     * Maps this placer's node to the placed node; also looked up for
     * nodes that are not in the graph.
     */
    private NodeMap targetPorts;

    /**
     * Provides the placements used to compute anchor positions.
     */
    private NodeMap sourcePorts;

    /**
     * The margin added around the combined bounds.
     */
    private Insets2 margin;

    /**
     * The optional NodeFilter.
     */
    private final NodeFilter nodeFilter;

    /*
     * Whether node labels and the labels of edges between the nodes are included.
     */
    private boolean fixed;
    private boolean flipped;

    public EdgeLabelPlacer(
            TreePlacer inner, Node node, NodeList edges,
            NodeMap sourcePorts, NodeMap targetPorts,
            Insets2 margin) {
        this(inner, node, edges, sourcePorts, targetPorts, margin, false, false, null);
    }

    /**
     * Creates a TreePlacer decorator that calculates the bounds of the
     * given nodes and their labels based on the current layout.
     */
    public EdgeLabelPlacer(
            TreePlacer inner, Node node, NodeList edges,
            NodeMap sourcePorts, NodeMap targetPorts,
            Insets2 margin,
            boolean fixed, boolean flipped, NodeFilter nodeFilter) {
        // In fallback mode, base is always inner.
        boolean m = AbstractTreeLayouter.fallbackMode;
        this.inner = inner;
        this.node = node;
        this.sourcePorts = sourcePorts;
        this.edges = edges;
        this.targetPorts = targetPorts;
        this.nodeFilter = nodeFilter;
        // Nested decorators share the innermost placer as base, so getBase reaches the end of the
        // chain in one step.
        if ((inner instanceof EdgeLabelPlacer) && !m) {
            this.base = ((EdgeLabelPlacer) inner).getBase();
        } else {
            this.base = inner;
        }
        // A null margin becomes zero insets so that computeBounds can read its sides.
        if (margin == null) {
            this.margin = new Insets2(0.0, 0.0, 0.0, 0.0);
        } else {
            this.margin = margin;
        }
        this.fixed = fixed;
        this.flipped = flipped;
    }

    /**
     * Returns the real TreePlacer instance.
     *
     * @return the base of the this EdgeLabelPlacer chain
     */
    public TreePlacer getBase() {
        return base;
    }

    public void assignSides(Node root, KeyedMap payload) {
        inner.assignSides(root, payload);
    }

    public NodePlacement createPlacement(
            BoolDataProvider dx, BoolDataProvider dy,
            Graph g, Node n, byte dir) {
        // The inner placer places first, and the combined bounds are computed from its result.
        NodePlacement result = inner.createPlacement(
                dx, dy, g, n, dir);
        Bounds b = computeBounds(g, n, result);

        result.setBounds(
                b.getX(), b.getY(),
                b.getWidth(), b.getHeight());

        // Records n as placed for this placer's node. computeBounds looks up this map for nodes
        // that have no graph.
        targetPorts.set(node, n);
        g.setSize(node, b.width, b.height);

        // The location is relative to the placement position. For example, bounds x 30 and
        // placement x 10 give 20.
        g.setLocation(node,
                b.x - result.getX(),
                b.y - result.getY());

        return result;
    }

    /**
     * Returns the combined bounds of the nodes and their labels. Node labels
     * are included in <em>fixed</em> mode, labels of edges between the nodes
     * in <em>flipped</em> mode. Nodes accepted by the filter contribute the
     * bounds that the filter reports.
     *
     * @param g the graph
     * @param n the node that was placed
     * @param nl the NodePlacement of n
     * @return the combined bounds including label insets and margin
     */
    private Bounds computeBounds(
            Graph g, Node n, NodePlacement nl) {
        boolean m = AbstractTreeLayouter.fallbackMode;
        BoolDataProvider nll =
                g.getDataProvider(LabelKeys.NODE_LABEL_LAYOUT_KEY);
        BoolDataProvider ell =
                g.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);

        // Inverted sentinels, so the first value that contributes replaces them.
        double minX =  Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY =  Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        // A set of the nodes, used for membership tests on edge targets.
        Set edgeSet = new HashSet(edges);

        Cursor cursor = edges.nodes();
        boolean ok = cursor.ok();
        nodeLoop:
        while (ok) {
            Node te = cursor.node();

            // This placer's own node is skipped here; its label insets are added after the loop.
            if (te != node) {
                Point p;
                // A node without a graph is located through the node that targetPorts maps it to,
                // plus its own offset.
                if (te.getGraph() == null) {
                    Node sp = (Node) targetPorts.get(te);
                    p = Point.add(
                            anchorAt(sp, n, g, nl, sourcePorts),
                            g.getOffsetPoint(te));
                    // In fallback mode the node's own anchor replaces that result.
                    if (m) {
                        p = anchorAt(te, n, g, nl, sourcePorts);
                    }
                } else {
                    p = anchorAt(te, n, g, nl, sourcePorts);
                }

                // Nodes the filter accepts contribute the bounds the filter reports, in the else
                // branch.
                if (nodeFilter == null || !nodeFilter.accepts(te)) {
                    LabelLayoutData lld =
                            LabelLayoutData.of(g, te);

                    // Each side adds its own inset. For example, x 0, width 20, left 3 and right 2
                    // span -3 to 22.
                    minX = Math.min(minX, p.getX() - lld.left);
                    maxX = Math.max(maxX, p.getX() + g.getWidth(te)
                            + lld.right);
                    minY = Math.min(minY, p.getY() - lld.top);
                    maxY = Math.max(maxY, p.getY() + g.getHeight(te)
                            + lld.bottom);

                    boolean withEdgeLabels;
                    // In fallback mode the first node label leaves this block, and edge labels are
                    // included only if that label's width is nonzero.
                    nodeLabels:
                    {
                        if (isFixed() && nll != null) {
                            EdgeLabelLayout[] layouts =
                                    (EdgeLabelLayout[]) nll.get(te);

                            if (layouts != null) {
                                for (int i = 0; i < layouts.length; ++i) {
                                    EdgeLabelLayout ell2 = layouts[i];
                                    double width = ell2.getWidth();

                                    if (m) {
                                        withEdgeLabels = width != 0.0;
                                        break nodeLabels;
                                    }
                                    // Only labels with positive width and height count.
                                    if (width > 0.0 && ell2.getHeight() > 0.0) {
                                        // label box relative to the node center
                                        Bounds b = ell2.getOrientedBox().getBoundingBox();
                                        NodeBox bbox = g.getLayout(te);
                                        // The node center is p plus half the geometry's size.
                                        double x = p.getX() + bbox.getWidth() * 0.5;
                                        double y = p.getY() + bbox.getHeight() * 0.5;

                                        minX = Math.min(minX, b.getX() + x);
                                        maxX = Math.max(maxX, b.getX() + x + b.getWidth());
                                        minY = Math.min(minY, b.getY() + y);
                                        maxY = Math.max(maxY, b.getY() + y + b.getHeight());
                                    }
                                }
                            }
                        }
                        // Outside fallback mode, edge labels are included exactly when flipped is
                        // set.
                        withEdgeLabels = isFlipped();
                    }

                    // labels of outgoing edges that end at one of the nodes
                    if (withEdgeLabels && ell != null) {
                        EdgeCursor ec = te.outEdges();

                        while (ec.ok()) {
                            Edge edge = ec.edge();

                            // Only edges whose target is one of the nodes contribute labels.
                            ok = edgeSet.contains(edge.target());
                            if (m) {
                                break nodeLoop;
                            }
                            if (ok) {
                                EdgeLabelLayout[] layouts =
                                        (EdgeLabelLayout[]) ell.get(edge);

                                if (layouts != null) {
                                    for (int i = 0; i < layouts.length; ++i) {
                                        EdgeLabelLayout ell2 = layouts[i];

                                        if (ell2.getWidth() > 0.0 && ell2.getHeight() > 0.0) {
                                            Bounds bounds = ell2.getOrientedBox().getBoundingBox();
                                            Point anchor = anchorAt(
                                                    edge.target(), n, g, nl, sourcePorts);

                                            // Edge labels are shifted by the filter's offset for
                                            // the target. Without a filter they are not shifted.
                                            Point offset =
                                                    (nodeFilter == null) ?
                                                        Point.ORIGIN :
                                                        nodeFilter.getOffset(edge.target());

                                            double x = anchor.getX() + offset.getX();
                                            double y = anchor.getY() + offset.getY();

                                            minX = Math.min(minX, bounds.getX() + x);
                                            maxX = Math.max(maxX, bounds.getX() + x
                                                + bounds.getWidth());
                                            minY = Math.min(minY, bounds.getY() + y);
                                            maxY = Math.max(maxY, bounds.getY() + y
                                                + bounds.getHeight());
                                        }
                                    }
                                }
                            }
                            // The cursor advances for every edge, including edges whose target is
                            // outside the set.
                            ec.next();
                        }
                    }
                } else {
                    // The filter gets the same flags, node set and placements that are used here.
                    Bounds b =
                            nodeFilter.getBounds(g, te, n, nl, isFixed(), isFlipped(), edgeSet, sourcePorts);
                    minX = Math.min(minX, b.getX());
                    maxX = Math.max(maxX, b.getX() + b.getWidth());
                    minY = Math.min(minY, b.getY());
                    maxY = Math.max(maxY, b.getY() + b.getHeight());
                }
            }
            cursor.next();
            // In fallback mode only the first node of the list is examined.
            if (m) {
                break;
            }
            ok = cursor.ok();
        }

        /* Add the margin and the label insets of this node. */
        LabelLayoutData lld =
                LabelLayoutData.of(g, node);

        // The margin and this node's insets widen each side. For example, minX 0, maxX 100, margin
        // 5 per side and insets 2 per side give x -7 and width 114.
        return new Bounds(minX - margin.left - lld.left,
                minY - margin.top - lld.top,
                maxX - minX + margin.left + margin.right + lld.left + lld.right,
                maxY - minY + margin.top + margin.bottom + lld.top + lld.bottom);
    }

    Point anchorAt(Node sn, Node tn,
                   Graph g,
                   NodePlacement nl, BoolDataProvider anchors) {
        // Uses this placer's filter to choose incoming edges along the chain.
        return anchorAtFilter(sn, tn, g, nl, anchors, nodeFilter);
    }

    private static Edge resolveAnchor(Node sn,
            NodeFilter nll2) {
        // Without a filter, the chain follows each node's first incoming edge. With a filter, the
        // filter picks the edge.
        return (nll2 == null) ? (sn.firstInEdge()) :
                nll2.getInEdge(sn);
    }

    /**
     * Returns the position of sn, accumulating the placement offsets along
     * the chain of incoming edges from sn up to tn.
     *
     * @param sn the source node
     * @param tn the target node
     * @param g the graph
     * @param ncl the placement used when sn is tn
     * @param anchors the placements of the nodes on the chain
     * @param nll2 the filter, may be null
     *
     * @return the position vector (x,y)
     */
    static Point anchorAtFilter(
            Node sn, Node tn,
            Graph g,
            NodePlacement ncl, BoolDataProvider anchors,
            NodeFilter nll2) {
        boolean m = AbstractTreeLayouter.fallbackMode;

        // The placed node itself sits at its placement position. In fallback mode the accumulating
        // walk runs instead.
        if (sn == tn) {
            Point p = new Point(ncl.getX(),
                    ncl.getY());
            if (!m) {
                return p;
            }
        }
        double x = 0.0;
        double y = 0.0;
        // The walk starts at sn's parent and ends only when it reaches tn, so tn must lie on sn's
        // chain of incoming edges.
        Node target = resolveAnchor(sn, nll2).source();

        for (; target != tn;) {
            Node interBus = resolveAnchor(target, nll2).source();
            NodePlacement ncl2 =
                    lookupSegment(target, anchors);

            // The node directly below tn adds its placement position minus its offset; other nodes
            // on the chain add only their offset. For example, x 40 with offset 10 and sn at x 5
            // gives 35.
            if (interBus == tn) {
                x += ncl2.getX() - ncl2.offsetX;
                y += ncl2.getY() - ncl2.offsetY;

                if (m) {
                    x += ncl2.offsetX;
                    y += ncl2.offsetY;
                }
            } else {
                x += ncl2.offsetX;
                y += ncl2.offsetY;
            }
            target = interBus;
            // In fallback mode only one step of the chain is taken.
            if (m) {
                break;
            }
        }

        // The result is sn's own layout position plus the accumulated translation.
        NodeBox layout = g.getLayout(sn);

        return new Point(layout.getX() + x, layout.getY() + y);
    }

    private static NodePlacement lookupSegment(
            Node n,
            BoolDataProvider anchors) {
        // The values in anchors must be NodePlacement instances.
        return (NodePlacement) anchors.get(n);
    }

    public EdgeLayouter createRouting(
            PartitionContext ctx, Graph g, Node n) {
        // Routing is delegated unchanged.
        EdgeLayouter result =
                inner.createRouting(ctx, g, n);

        return result;
    }

    /**
     * @return true if node labels are included in the bounds
     * @see #setFixed(boolean)
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Defines whether node labels are included in the bounds.
     *
     * @param fixed true to include node labels
     *
     * @see #isFixed()
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * @return true if labels of edges between the nodes are included in the bounds
     * @see #setFlipped(boolean)
     */
    public boolean isFlipped() {
        return flipped;
    }

    /**
     * @param flipped true to include labels of edges between the nodes
     * @see #isFlipped()
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
