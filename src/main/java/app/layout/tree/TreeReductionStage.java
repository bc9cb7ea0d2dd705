package app.layout.tree;

import app.layout.AbstractLayoutStage;
import app.layout.Disposer;
import app.layout.EdgeDescriptor;
import app.layout.EdgeInfo;
import app.layout.LayoutContext;
import app.layout.Graph;
import app.layout.grouping.LayoutSnapshot;
import app.algo.ConnectivityUtil;
import app.algo.SpanningTree;
import app.algo.TreeUtil;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.util.ComponentHider;
import app.util.DataProviders;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;

/**
 * Layout stage that hides all edges that do not belong to a spanning tree,
 * lets the core layouter lay out the remaining tree and then passes the
 * hidden edges to the stage specified via {@link #setCoreStage(LayoutContext)}.
 * <p>
 * The edge selection can be controlled through the {@link #setTreeOnly(boolean)}
 * property.
 * <p>
 * Edges flagged by the data provider registered under
 * {@link #NON_TREE_EDGES_KEY} are never used as tree edges.
 */
public class TreeReductionStage extends AbstractLayoutStage {

    /**
     * Default edge information.
     * @see EdgeInfo#KEY
     */
    private EdgeInfo edgeInfo = new EdgeInfo();
    
    /**
     * Whether the tree edges are first selected after a tree reduction.
     */
    private boolean treeOnly;
    
    /**
     * The stage that lays out the removed edges.
     */
    private LayoutContext coreStage;
    
    /**
     * Key for storing the selection of removed edges in the layout graph
     */
    private Object edgeKey;
    
    /**
     * Set in doLayout if tree edges had to be turned to root the tree; disables the
     * reduction in {@link #layoutRemainder(LayoutGraph, EdgeMap)}.
     */
    private boolean reversed;
    
    /**
     * The key for the data provider that marks edges which are removed
     * before the tree edges are selected
     */
    public static final Object NON_TREE_EDGES_KEY = "TreeReductionStage#NON_TREE_EDGES_DPKEY";
    
    
    public TreeReductionStage() {
        super();
    }

    /* (non-Javadoc)
     * @see AbstractLayoutStage#canLayout(LayoutGraph)
     */
    public boolean canLayout(Graph graph) {
        return true;
    }

    // Connects the roots of the components found among the descendants of
    // the given group node by new edges.
    
    private static EdgeList mergeComponents(Node source, LayoutSnapshot sp,
            BoolDataProvider cmpId, Node[] roots) {
        
        EdgeList el = new EdgeList(); // created edges
        Node r = null; // root of the first component found
        Graph g = sp.getGraph();
        // Every non-group descendant's component is joined to the first component found; updating
        // roots[i] keeps later nodes of that component from making a second edge.
        for(Cursor c = sp.getDescendants(source).nodes(); c.ok(); c.next()) {
            Node mn = c.node();
            // skip group nodes
            if(sp.isGroupNode(mn)) {
                continue;
            }
            
            int i = cmpId.getInt(mn);
            Node root = roots[i];
            if(null == r) {
                r = root;
            } else if(root != r) {
                el.add(g.createEdge(r, root));
                roots[i] = r;
            } 
            
        }
        
        return el;
    }
    
    private EdgeList collectCycleEdges(Graph graph) {
        EdgeList cycles = new EdgeList();
        // Components are merged only for grouped, disconnected graphs; otherwise the list is
        // empty.
        if(!LayoutSnapshot.isGrouped(graph)) {
            return cycles;
        }
        if(ConnectivityUtil.isConnected(graph)) {
            return cycles;
        }
        
        NodeMap cmpid = NodeMapFactory.createNodeMap();
        int cmpc = ConnectivityUtil.connectedComponents(graph, cmpid);
        Node[] roots = new Node[cmpc];
        ComponentHider cmpidDp = new ComponentHider(graph, cmpid);
        
        // determine roots by component
        for(int i = 0; i < cmpc; ++i) {
            // Only component i is visible, so findRoot sees just that component.
            cmpidDp.show(new Integer(i));
            Node root = findRoot(graph);
            roots[i] = root;
        }
        cmpidDp.restore();
        
        LayoutSnapshot sp = new LayoutSnapshot(graph);
        
        Node v = sp.getRoot();
        for(Cursor c = sp.getChildren(v).nodes(); c.ok(); c.next()) {
            Node mn = c.node();
            if(sp.isGroupNode(mn)) {
                cycles.append(mergeComponents(mn, sp, cmpid, roots));
            }
        }
        sp.dispose();
        
        return cycles;
    }

    /**
     * Determines the root of the currently visible graph.
     */
    private Node findRoot(Graph graph) {
        EdgeCollector td = new EdgeCollector(graph);
        if(isTreeOnly()) {
            TreeReducer.reduce(graph, td, null);
        }
        
        // Without a rooted tree the first node serves as root.
        Node root =  TreeUtil.isRootedTree(graph) ? TreeUtil.getRoot(graph) : graph.firstNode();
        
        td.unhideAll();
        return root;
    }

    /* (non-Javadoc)
     * @see app.layout.LayoutContext#doLayout(LayoutGraph)
     */
    public void doLayout(Graph graph) {
        
        // edges flagged as non-tree edges are hidden first
        BoolDataProvider previousNonTree = graph.getDataProvider(NON_TREE_EDGES_KEY);
        EdgeList removedEdges = new EdgeList();
        if(null != previousNonTree) {
            for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                if(previousNonTree.getBool(ec.edge())) {
                    graph.hideEdge(ec.edge());
                    removedEdges.add(ec.edge());
                }
            }
        }
        
        // Merge edges are created before the tree edges are chosen, so they can act as tree edges;
        // they are removed again after the layout.
        EdgeList cycleEdges = collectCycleEdges(graph);
        
        NodeList nodesIgnored = collectNonTreeNodes(graph);
        
        EdgeCollector nontree = null;
        // Group nodes with children are hidden while the spanning tree is chosen, so none of their
        // edges can become a tree edge.
        if(!nodesIgnored.isEmpty()) {
            nontree = new EdgeCollector(graph);
            nontree.hide(nodesIgnored);
        }
        
        // Temporary edges make the graph connected so one spanning tree covers all of it; they are
        // removed right after the rooted-tree check.
        EdgeList reversalEdges = ConnectivityUtil.makeConnected(graph);
        
        boolean treeOnly = isTreeOnly();
        EdgeList edges = selectTreeEdges(graph, treeOnly);
        
        // hide all edges that are not tree edges
        EdgeCollector td = new EdgeCollector(graph);
        td.hide(edges);
        
        // If the tree-only selection leaves a graph the child layouter cannot handle, the plain
        // spanning tree is used instead.
        if(treeOnly && !canLayoutChild(graph)) {
            td.unhide(edges);
            edges = selectTreeEdges(graph, false);
            td.hide(edges);
        }
        
        // While the visible graph is a single tree (before the connecting edges are removed), its
        // edges are turned away from one root; they are turned back, paths included, after the child.
        reversed = !TreeUtil.isRootedTree(graph);
        EdgeList turned = TreeUtil.normalize(graph);
        turned.removeAll(reversalEdges);
        for(EdgeCursor ec = reversalEdges.edges(); ec.ok(); ec.next()) {
            graph.removeEdge(ec.edge());
        }
        
        if(null != nontree) {
            nontree.unhideAll();
            // Every edge of an ignored group node counts as a non-tree edge and stays hidden
            // during the core layout.
            for(Cursor c = nodesIgnored.nodes(); c.ok(); c.next()) {
                Node v = c.node();
                for(EdgeCursor pec = v.edges(); pec.ok(); pec.next()) {
                    Edge pe = pec.edge();
                    edges.add(pe);
                    td.hide(pe);
                }
            }
        }
        
        layoutChild(graph);
        for(EdgeCursor ec = turned.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
            Disposer.dispose(graph.getPath(ec.edge()));
        }
        td.unhide(edges);
        
        // Edges flagged through NON_TREE_EDGES_KEY come back only after the tree layout and are
        // then passed on as removed edges.
        for(EdgeCursor ec = removedEdges.edges(); ec.ok(); ec.next()) {
            graph.unhideEdge(ec.edge());
        }
        
        // the edges created to merge components are removed again
        for(EdgeCursor ec = cycleEdges.edges(); ec.ok(); ec.next()) {
            graph.removeEdge(ec.edge());
        }
        
        edges.append(removedEdges);
        
        
        // When every edge lies in the tree, the remainder stage is not run.
        if(!edges.isEmpty()) {
            EdgeMap sel = graph.createEdgeMap();
            for(EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
                sel.setBool(ec.edge(), true);
            }
            
            
            layoutRemainder(graph, sel);
            graph.disposeEdgeMap(sel);
        }
        
    }

    /**
     * Collects the group nodes that have children.
     * @param graph
     */
    private static NodeList collectNonTreeNodes(Graph graph) {
        NodeList nontree = new NodeList();
        
        if(LayoutSnapshot.isGrouped(graph)) {
            LayoutSnapshot ig = new LayoutSnapshot(graph);
            for(Cursor c = graph.nodes(); c.ok(); c.next()) {
                Node v = c.node();
                if(ig.isGroupNode(v)) {
                    if(!ig.getChildren(v).isEmpty()) {
                        nontree.add(v);
                    }
                }
            }
            ig.dispose();
        }
        return nontree;
        
    }

    /**
     * Lets the core stage lay out the given removed edges. If more than one
     * selected edge is special (see
     * {@link #countSpecialEdges(LayoutGraph, EdgeInfo, EdgeMap)}) and the
     * graph is a rooted tree, the graph is first reduced by a
     * {@link LayerReducer} run and only the remaining selected edges are
     * passed on.
     * 
     * @param graph
     * @param rest must not be null!
     */
    protected void layoutRemainder(Graph graph, EdgeMap rest) {
        
        
        // Reduction needs at least two special selected edges and a graph that was a rooted tree
        // in doLayout.
        boolean reduce = 
            countSpecialEdges(graph, getEdgeInfo(), rest) > 1
            && !reversed;
        
        if(null == coreStage && !reduce) {
            return;
        }
        
        
        Object dpkey;
        BoolDataProvider previousEdges = null;
        if(reduce) {
            // only if we have to reduce something, store it. 
            BoolDataProvider previousReduction = graph.getDataProvider(LayerReducer.KEY);
            BoolDataProvider tree = DataProviders.constant(getEdgeInfo());
            graph.addDataProvider(LayerReducer.KEY, tree);
            
            // reduce once
            LayerReducer nested = new LayerReducer();
            nested.setSelection(rest);
            nested.doLayout(graph);
            
            
            // now select
            EdgeMap subselection = NodeMapFactory.createEdgeMap();
            for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                // Self-loops are always passed on; other selected edges only if their descriptor
                // is not special.
                if(e.isSelfLoop()
                        || rest.getBool(e) 
                                && !edgeInfoOf(graph, e).isSpecial()) {
                    subselection.setBool(e, true);
                }
            }
            
            dpkey = edgeKey;
            if(null != dpkey) {
                previousEdges = graph.getDataProvider(dpkey);
                graph.addDataProvider(dpkey, subselection);
            }
            
            if(null != coreStage) {
                if(coreStage instanceof SelectionAwareStage) {
                    ((SelectionAwareStage) coreStage).selection = subselection;
                }
                
                coreStage.doLayout(graph);
            }
            
            graph.removeDataProvider(LayerReducer.KEY);
            if(null != previousReduction) {
                graph.addDataProvider(LayerReducer.KEY, previousReduction);
            }
        } else {
            dpkey = edgeKey;
            if(null != dpkey) {
                previousEdges = graph.getDataProvider(dpkey);
                graph.addDataProvider(dpkey, rest);
            }
            if(null != coreStage) {
                if(coreStage instanceof SelectionAwareStage) {
                    ((SelectionAwareStage) coreStage).selection = rest;
                }
            }
            // If coreStage is null this branch is only reached when reduce is false, which the
            // check at the top already returns from, so coreStage is non-null here.
            coreStage.doLayout(graph);
        }
        
        // With a null edgeKey this removes the provider under null and does not reinstall one.
        graph.removeDataProvider(dpkey);
        if(null != previousEdges) {
            graph.addDataProvider(dpkey, previousEdges);
        }
        
    }

    /**
     * @return Returns the treeOnly.
     */
    public boolean isTreeOnly() {
        return treeOnly;
    }

    /**
     * @param treeOnly The treeOnly to set.
     */
    public void setTreeOnly(boolean treeOnly) {
        this.treeOnly = treeOnly;
    }
    
    /**
     * Returns the coreStage.
     * @return Returns the coreStage.
     */
    public LayoutContext getCoreStage() {
        return coreStage;
    }
    
    /**
     * Sets the stage that lays out the removed edges. If it is a
     * {@link SelectionAwareStage}, it receives the selection of these edges.
     * @param c The coreStage to set.
     */
    public void setCoreStage(LayoutContext c) {
        this.coreStage = c;
    }
    
    
    public Object getEdgeKey() {
        return edgeKey;
    }
    
    /**
     * Specifies the key under which the selection of removed edges is 
     * registered while the core stage lays them out.
     * <p>
     * If the given key is null, no selection is registered.
     * 
     * @param key The key to install the {@link EdgeMap} of removed edges under
     */
    public void setEdgeKey(Object key) {
        this.edgeKey = key;
    }
    
    public LayoutContext createSubStage() {
        return new SelectionAwareStage();
    }

    /**
     * Whether the provider has an entry for the edge's source or target.
     */
    private static boolean hasTreeBackEdge(Edge e, BoolDataProvider a) {
        return a.get(e.source()) != null
                        || a.get(e.target()) != null;
    }

    
    /**
     * Returns the edges that do not belong to the chosen spanning tree.
     * @param graph
     * @param mustBeTree whether to choose the tree on the tree reduction first
     */
    private static EdgeList selectTreeEdges(
            Graph graph, boolean mustBeTree) {

        if(mustBeTree) {
            // The reduction is hidden only while the costs are computed; all hidden elements are
            // shown again before returning.
            EdgeCollector td = new EdgeCollector(graph);
            NodeMap subt = NodeMapFactory.createNodeMap();
            TreeReducer.reduce(graph, td, subt);
            
            EdgeList selfLoops = SpanningTree.compute(graph, new TreeEdgeCosts(subt));
            EdgeList xloops = new EdgeList(graph.edges());
            xloops.removeAll(selfLoops);
            boolean ok = true;
            for(EdgeCursor ec = xloops.edges(); ec.ok(); ec.next()) {
                Edge pe = ec.edge();
                // If any non-tree edge touches a node recorded by the reducer, the tree-only
                // choice is rejected and the plain spanning tree is used.
                if(hasTreeBackEdge(pe, subt)) {
                    ok = false;
                    break;
                }
            }
            td.unhideAll();
            
            return ok ? xloops : selectTreeEdges(graph, false);
        }
        EdgeList selfLoops = SpanningTree.compute(graph);
        EdgeList r = new EdgeList(graph.edges());
        r.removeAll(selfLoops);
        return r;
    }

    /**
     * Counts the selected edges whose edge information is special. Returns 0
     * if at most one edge is selected.
     */
    private static int countSpecialEdges(
            Graph graph, EdgeInfo edgeInfo, EdgeMap sel) {
        BoolDataProvider edgeFlags = graph.getDataProvider(EdgeInfo.KEY);
        
        int selCt = 0;
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            boolean selected = sel.getBool(ec.edge());
            if(selected) {
                selCt += 1;
            }
        }
        
        
        // at most one selected edge
        if(selCt <= 1) {
            return 0; 
        }
        
        if(selCt > 1 && null == edgeFlags) {
            // Without a descriptor provider every edge shares the default descriptor, so all edges
            // count as special or none do.
            return edgeInfo.getDescriptor().isSpecial() ? graph.edgeCount() : 0;
        }
        
        
        
        int specialCt = 0;
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge pe = ec.edge();
            Object edgeDesc = edgeFlags.get(pe);
            boolean sele = sel.getBool(pe);
            if(sele) {
                if(edgeDesc != null) {
                    if(((EdgeDescriptor) edgeDesc).isSpecial()) {
                        ++specialCt;
                    }
                } else {
                    if(edgeInfo.getDescriptor().isSpecial()) {
                        ++specialCt;
                    }
                }
            }
        }
        return specialCt;
    }
    
    
    /**
     * Returns the edge's registered descriptor or a new one made from the
     * default.
     */
    private EdgeDescriptor edgeInfoOf(Graph graph, Edge pathEdge) {
        BoolDataProvider infos = graph.getDataProvider(EdgeInfo.KEY);
        if(null != infos) {
            Object edgeDesc = infos.get(pathEdge);
            if(null != edgeDesc) {
                return (EdgeDescriptor) edgeDesc;
            }
        }
        return new EdgeDescriptor(edgeInfo.getDescriptor());
    }


    /**
     * @return Returns the edgeInfo.
     */
    public EdgeInfo getEdgeInfo() {
        return edgeInfo;
    }


    /**
     * @param edge
     * @param xedges
     * @return whether xedges has an entry for the edge's source or target
     */
    static boolean isNonTreeEdge(Edge edge, BoolDataProvider xedges) {
        return hasTreeBackEdge(edge, xedges);
    }

}
