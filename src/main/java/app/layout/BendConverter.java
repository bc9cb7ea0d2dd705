/*
 * Wraps a core layout so that it sees edge bends as real nodes. Before delegating, prepareBends
 * replaces each bend of every in-scope edge with a square dummy node centred on the bend and links
 * the dummies with new chain edges. It records chain edge → original edge in parentByKey and
 * original edge → dummy list in groupsByKey. It also swaps several graph data providers for
 * wrappers built with this converter, which reach those maps through the static accessors. After
 * core.doLayout, restoreBends reinserts each original edge, uses the dummy centres as its new
 * bends, deletes the dummies, puts the saved providers back and clears both maps.
 */
package app.layout;

import app.table.Fingerprint;
import app.geom.Point;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BendConverter implements LayoutStage
{
    private LayoutContext core;
    /**
     * Side length of every dummy node; defaults to 1.0 and is never negative.
     */
    private double size;
    private BoolDataProvider sourceLabelMap;
    private BoolDataProvider targetLabelMap;
    private BoolDataProvider edgeGroupMap;
    private BoolDataProvider bendGroupMap;
    private BoolDataProvider bendResultMap;
    /**
     * Chain edge → original edge; filled by prepareBends and set to null by restoreBends.
     */
    private Map parentByKey;
    /**
     * Original edge → NodeList of its dummy nodes in bend order; only edges that had at least one
     * bend get an entry.
     */
    private Map groupsByKey;
    private boolean smoothBends;
    private boolean keepBends;
    private boolean routeBends;
    /**
     * Key under which the bend result provider is saved, wrapped and later restored; never null.
     */
    Object bendKey;
    /**
     * Graph key of an optional provider that picks which edges are converted; when it is absent,
     * every edge is converted.
     */
    public static final Object scopeKey = "y.layout.BendConverter#SCOPE_DPKEY";
    private static final long seed;
    /**
     * Returns parentByKey, the chain-edge-to-original map, so this is non-null only between
     * prepareBends and restoreBends.
     */
    static Map getGroupsByKey( BendConverter bendconverter )
    {
        return bendconverter.parentByKey;
    }

    static BoolDataProvider getSourceLabelMap( BendConverter bendconverter )
    {
        return bendconverter.sourceLabelMap;
    }

    /**
     * The map must send the chain edge to an original edge that has an entry in groupsByKey, or
     * the lookup fails on the null list.
     */
    static boolean isFirstInChainOf( BendConverter bendconverter, Edge edge, Map map )
    {
        return bendconverter.isFirstInChain( edge, map );
    }

    static BoolDataProvider getTargetLabelMap( BendConverter bendconverter )
    {
        return bendconverter.targetLabelMap;
    }

    static boolean isLastInChainOf( BendConverter bendconverter, Edge edge, Map map )
    {
        return bendconverter.isLastInChain( edge, map );
    }

    static BoolDataProvider getBendGroupMap( BendConverter bendconverter )
    {
        return bendconverter.bendGroupMap;
    }

    static BoolDataProvider getEdgeGroupMap( BendConverter bendconverter )
    {
        return bendconverter.edgeGroupMap;
    }

    static BoolDataProvider getBendResultMap( BendConverter bendconverter )
    {
        return bendconverter.bendResultMap;
    }





    public BendConverter( LayoutContext layoutContext )
    {
        this( 1.0D );
        core = layoutContext;
    }




    public BendConverter()
    {
        this( 1.0D );
    }







    /**
     * Rejects a negative size but accepts zero, and turns on all three flags (smooth, route,
     * keep).
     */
    public BendConverter( double d )
    {
        long l = seed ^ 0x6FAEF0E6BDD4L;
        if( d < 0.0D )
        {
            throw new IllegalArgumentException( "Size must be non-negative" );
        } else
        {
            size = d;
            keepBends = true;
            smoothBends = true;
            routeBends = true;
            bendKey = LayoutContext.DEFAULT_BEND_KEY;
            return;
        }
    }




    /**
     * Returns true when there is no core; doLayout then does nothing.
     */
    public boolean canLayout( Graph layoutGraph )
    {
        return core == null || core.canLayout( layoutGraph );
    }




    public void doLayout( Graph layoutGraph )
    {
        // Conversion happens only around a core run, so the graph is left unchanged when no core
        // is set.
        if( core != null )
        {
            prepareBends( layoutGraph );
            core.doLayout( layoutGraph );
            restoreBends( layoutGraph );
        }
    }

    // Replaces the bends of each edge in scope by small dummy nodes joined by new edges.
    protected void prepareBends( Graph layoutGraph )
    {
        // The flag is read once; when set, each loop stops after its first pass.
        boolean cancel = Graph.cancelled;
        groupsByKey = new HashMap();
        parentByKey = new HashMap();
        BoolDataProvider bDP = layoutGraph.get( scopeKey );
        EdgeCursor edgeCursor = layoutGraph.getEdgeCursor();
        while( edgeCursor.hasNext() )
        {
            Edge edge = edgeCursor.current();
            if( bDP == null || bDP.getBool( edge ) )
            {
                PointSequence pointSequence = layoutGraph.getBends( edge );
                // Edges without bends keep their place and get no group, so restoreBends never
                // touches them.
                if( pointSequence.pointCount() > 0 )
                {
                    NodeList nodeList = new NodeList();
                    groupsByKey.put( edge, nodeList );
                    Node node = edge.getSource();
                    for( int i = 0; i < pointSequence.pointCount(); i++ )
                    {
                        Point point = pointSequence.pointAt( i );
                        Node node1 = layoutGraph.createNode();
                        NodeBox nodeSize = layoutGraph.getNodeSize( node1 );
                        nodeList.add( node1 );
                        nodeSize.setSize( size, size );
                        // Position is the top-left corner, so the box centre equals the bend: bend
                        // (10,20) with size 1 gives a box at (9.5,19.5).
                        nodeSize.setPosition( point.x - size * 0.5D, point.y - size * 0.5D );
                        // Each chain edge starts at the previous node: for bends b0 and b1 between
                        // s and t, the edges are s→n0, n0→n1 and n1→t, so there are k+1 edges for
                        // k bends.
                        Edge edge1 = layoutGraph.createEdge( node, node1 );
                        parentByKey.put( edge1, edge );
                        node = node1;
                        if( cancel )
                        {
                            break;
                        }
                    }
                    Edge edge2 = layoutGraph.createEdge( node, edge.getTarget() );
                    parentByKey.put( edge2, edge );
                    // The original port points go to the ends of the chain, the source point on
                    // the first dummy's in-edge and the target point on the closing edge.
                    layoutGraph.getBends( nodeList.first().getFirstInEdge() ).setSourcePoint( pointSequence.getSourcePoint() );
                    layoutGraph.getBends( edge2 ).setTargetPoint( pointSequence.getTargetPoint() );
                    onBendsCreated( layoutGraph, edge, nodeList );
                    // The original is removed only after the hook, so onBendsCreated still sees it
                    // in the graph; restoreBends reinserts this same object.
                    layoutGraph.removeEdge( edge );
                }
            }
            edgeCursor.next();
            if( cancel )
            {
                break;
            }
        }
        // The old provider is saved even when it is not replaced, because restoreBends puts each
        // saved provider back regardless of the flags.
        sourceLabelMap = layoutGraph.get( BendKeys.SOURCE_LABEL_KEY );
        if( sourceLabelMap != null && isSmoothBends() )
        {
            EdgeSourceLookup bendsourcelabelprovider = new EdgeSourceLookup( this );
            layoutGraph.put( BendKeys.SOURCE_LABEL_KEY, bendsourcelabelprovider );
        }
        targetLabelMap = layoutGraph.get( BendKeys.TARGET_LABEL_KEY );
        if( targetLabelMap != null && isSmoothBends() )
        {
            EdgeTargetLookup bendtargetlabelprovider = new EdgeTargetLookup( this );
            layoutGraph.put( BendKeys.TARGET_LABEL_KEY, bendtargetlabelprovider );
        }
        bendGroupMap = layoutGraph.get( BendKeys.BEND_GROUP_KEY );
        if( bendGroupMap != null && isRouteBends() )
        {
            NodeLookup bendgroupprovider = new NodeLookup( this );
            layoutGraph.put( BendKeys.BEND_GROUP_KEY, bendgroupprovider );
        }
        edgeGroupMap = layoutGraph.get( BendKeys.EDGE_GROUP_KEY );
        if( edgeGroupMap != null && isRouteBends() )
        {
            LabelLookup bendedgegroupprovider = new LabelLookup( this );
            layoutGraph.put( BendKeys.EDGE_GROUP_KEY, bendedgegroupprovider );
        }
        Object obj = getBendKey();
        bendResultMap = layoutGraph.get( obj );
        // The bend result provider is only wrapped when keepBends is set.
        if( bendResultMap != null && isKeepBends() )
        {
            FallbackBoolLookup bendresultprovider = new FallbackBoolLookup( this );
            layoutGraph.put( getBendKey(), bendresultprovider );
        }
    }


    // Puts the original edges back, turning the dummy nodes into bends again.
    protected void restoreBends( Graph layoutGraph )
    {
        boolean cancel = Graph.cancelled;
        Iterator iterator = groupsByKey.entrySet().iterator();
        while( iterator.hasNext() )
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            Edge edge = (Edge) entry.getKey();
            // The original edge has to be back in the graph before its bends and points can be
            // written.
            layoutGraph.reinsertEdge( edge );
            PointSequence pointSequence = layoutGraph.getBendsOf( entry.getKey() );
            NodeList nodeList = (NodeList) entry.getValue();
            EntryList entrylist = new EntryList();
            Node node = nodeList.first();
            Node node1 = nodeList.last();
            Edge edge1 = node.getFirstInEdge();
            // Port points are read from the first and last chain edges before the loop deletes the
            // dummies and, with them, those edges.
            Point point = layoutGraph.getBends( edge1 ).getSourcePoint();
            Point point1 = layoutGraph.getBends( node1.getFirstEdge() ).getTargetPoint();
            entrylist.addEntry( layoutGraph.getEdgeHandle( edge1 ) );
            // Walks the dummies in bend order and builds entrylist by appending each chain edge's
            // handle and each dummy centre in sequence.
            Cursor cursor = nodeList.cursor();
            while( cursor.hasNext() )
            {
                Node node2 = cursor.current();
                NodeBox nodeSize = layoutGraph.getNodeSize( node2 );
                // The centre is taken back from the box: a box at (9.5,19.5) of size 1 gives
                // (10,20), the original bend, if the core did not move it.
                entrylist.add( new Point( nodeSize.getX() + 0.5D * nodeSize.getWidth(), nodeSize.getY() + 0.5D * nodeSize.getHeight() ) );
                Edge edge2 = node2.getFirstEdge();
                entrylist.addEntry( layoutGraph.getEdgeHandle( edge2 ) );
                layoutGraph.removeNode( node2 );
                cursor.next();
                if( cancel )
                {
                    break;
                }
            }
            pointSequence.setTargetPoint( point1 );
            pointSequence.setSourcePoint( point );
            layoutGraph.setPoints( edge, entrylist );
            if( cancel )
            {
                break;
            }
        }
        Object obj1 = getBendKey();
        // The wrapper is removed first; a provider that was saved is put back, otherwise the key
        // stays empty.
        layoutGraph.remove( obj1 );
        if( bendResultMap != null )
        {
            layoutGraph.put( obj1, bendResultMap );
        }
        bendResultMap = null;
        layoutGraph.remove( BendKeys.SOURCE_LABEL_KEY );
        if( sourceLabelMap != null )
        {
            layoutGraph.put( BendKeys.SOURCE_LABEL_KEY, sourceLabelMap );
        }
        sourceLabelMap = null;
        layoutGraph.remove( BendKeys.TARGET_LABEL_KEY );
        if( targetLabelMap != null )
        {
            layoutGraph.put( BendKeys.TARGET_LABEL_KEY, targetLabelMap );
        }
        targetLabelMap = null;
        layoutGraph.remove( BendKeys.BEND_GROUP_KEY );
        if( bendGroupMap != null )
        {
            layoutGraph.put( BendKeys.BEND_GROUP_KEY, bendGroupMap );
        }
        bendGroupMap = null;
        layoutGraph.remove( BendKeys.EDGE_GROUP_KEY );
        if( edgeGroupMap != null )
        {
            layoutGraph.put( BendKeys.EDGE_GROUP_KEY, edgeGroupMap );
        }
        edgeGroupMap = null;
        parentByKey = null;
        groupsByKey = null;
    }

    /**
     * True unless the source is one of the dummy nodes created for the chain edge's original edge.
     */
    private boolean isFirstInChain( Edge edge, Map map )
    {
        return !( (NodeList) groupsByKey.get( map.get( edge ) ) ).contains( edge.getSource() );
    }

    /**
     * True unless the target is a dummy of the same original: in s→n0→n1→t only n1→t qualifies.
     */
    private boolean isLastInChain( Edge edge, Map map )
    {
        return !( (NodeList) groupsByKey.get( map.get( edge ) ) ).contains( edge.getTarget() );
    }




    public LayoutContext getCore()
    {
        return core;
    }




    public void setCore( LayoutContext layoutContext )
    {
        core = layoutContext;
    }




    public boolean isRouteBends()
    {
        return routeBends;
    }




    public void setRouteBends( boolean flag )
    {
        routeBends = flag;
    }




    public boolean isSmoothBends()
    {
        return smoothBends;
    }




    public void setSmoothBends( boolean flag )
    {
        smoothBends = flag;
    }




    public boolean isKeepBends()
    {
        return keepBends;
    }




    public void setKeepBends( boolean flag )
    {
        keepBends = flag;
    }

    /**
     * Hook called once per converted edge with its dummies in bend order while the original edge
     * is still in the graph; empty by default.
     */
    protected void onBendsCreated( Graph layoutGraph, Edge edge, NodeList nodeList )
    {
    }




    public Object getBendKey()
    {
        return bendKey;
    }







    /**
     * A null key throws; any other object replaces the key used on the next prepareBends.
     */
    public void setBendKey( Object obj )
    {
        long l = seed ^ 0x309D56F03810L;
        if( obj == null )
        {
            throw new IllegalArgumentException( "null" );
        } else
        {
            bendKey = obj;
            return;
        }
    }

    static
    {
        seed = Fingerprint.register( -9156222281583602622L, 2472213329314275307L, null ).nextValue( 158454353174417L );
    }

    /**
     * Every alias below reads or sets the same core as getCore and setCore.
     */
    public void setChildLayouter(LayoutContext child) { setCore(child); }
    public void setNext(LayoutContext child) { setCore(child); }
    public void setCoreLayouter(LayoutContext child) { setCore(child); }
    public void prepare(LayoutContext child) { setCore(child); }
    public LayoutContext getChildLayouter() { return getCore(); }
    public LayoutContext getInner() { return getCore(); }
    public LayoutContext getDelegate() { return getCore(); }
    public LayoutContext getContext() { return getCore(); }

    /**
     * Puts guard between this stage and its current core: guard gets the old core as its child and
     * becomes the new core.
     */
    public void register(LayoutStage guard) {
        guard.setChildLayouter(getCore());
        setCore(guard);
    }
}
