/*
 * Keeps labels at their old offsets from their nodes while a core layout moves the nodes. Before
 * the core runs, placeNodeLabelsOnLayout stores each edge label's box relative to its source node
 * centre in an edge map (if isKeepLabels) and each node label's box relative to its node centre in
 * a node map (if isPlaceOnEdges). Labels flagged by IGNORE_LABEL_KEY are skipped. After
 * core.doLayout, placeLabels shifts the stored boxes by the new centres and lets each label's
 * routing provider or node label model turn them into new positions and model data.
 * releaseLayoutMaps then removes and disposes only the maps this stage created.
 */
package app.layout;

import app.geom.Point;
import app.geom.LabelBox;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;

import java.util.ArrayList;

public class LabelPlacementStage implements LayoutStage
{
    /**
     * Keys of the recorded boxes. The labels themselves are under LabelKeys.EDGE_LABEL_LAYOUT_KEY
     * and NODE_LABEL_LAYOUT_KEY, where labelsOf and getNodeLabels read them.
     */
    public static final Object EDGE_LABEL_RECORD_KEY = "LabelPlacementStage.EDGE_LABEL_RECORD_KEY";
    public static final Object NODE_LABEL_RECORD_KEY = "LabelPlacementStage.NODE_LABEL_RECORD_KEY";
    private LayoutContext core;
    /**
     * Backs isPlaceOnEdges, which controls whether node label boxes are recorded; off by default.
     */
    private boolean placeEdgeLabels = false;
    /**
     * Backs isKeepLabels, which controls whether edge label boxes are recorded; on by default.
     */
    private boolean placeNodeLabels = true;
    /**
     * Controls whether recorded node label boxes are applied after the layout; off by default, so
     * recorded node boxes are not used unless this is turned on.
     */
    private boolean nodeLabelsEnabled = false;
    private boolean mirrorLabels = false;
    private boolean edgeLabelsEnabled = true;
    private boolean centerLabels = false;
    private boolean rotateNodeLabels = false;
    /**
     * When set, each recorded edge label box has its x/y pair reset to (0, -1) before it is
     * stored.
     */
    private boolean rotateFlag = true;
    private boolean rotateEdgeLabels = true;
    private BoolDataProvider labelMap;
    /**
     * Edge → recorded edge label boxes; non-null only while this stage owns the map, which tells
     * releaseLayoutMaps to remove it.
     */
    private EdgeMap nodeLabelResults;
    /**
     * Node → recorded node label boxes, owned the same way as the edge map.
     */
    private NodeMap edgeLabelResults;
    private BoolDataProvider edgeLabelMap;




    public void setCore( LayoutContext context )
    {
        core = context;
    }






    public LayoutContext getCore()
    {
        return core;
    }




    public void doLayout( Graph layoutGraph )
    {
        if( core != null )
        {
            // Recording must happen before the core moves nodes, because the offsets are taken
            // from the current node centres.
            if( isKeepLabels() || isPlaceOnEdges() )
            {
                placeNodeLabelsOnLayout( layoutGraph );
            }
            core.doLayout( layoutGraph );
            placeLabels( layoutGraph );
            releaseLayoutMaps( layoutGraph );
        }
    }




    public boolean isRotateEdgeLabels()
    {
        return rotateEdgeLabels;
    }








    public void setRotateEdgeLabels( boolean b )
    {
        rotateEdgeLabels = b;
    }








    public boolean isRotateNodeLabels()
    {
        return rotateNodeLabels;
    }








    public void setRotateNodeLabels( boolean b )
    {
        rotateNodeLabels = b;
    }








    public boolean isRotateFlag()
    {
        return rotateFlag;
    }








    public void setRotateFlag( boolean b )
    {
        rotateFlag = b;
    }








    /**
     * Unlike some other stages, returns false when no core is set.
     */
    public boolean canLayout( Graph layoutGraph )
    {
        return core != null ? core.canLayout( layoutGraph ) : false;
    }








    private boolean hasLabelMap()
    {
        return labelMap != null;
    }







    // Records the current label positions, relative to the center of the source node,
    // before the core layout runs.
    private void placeNodeLabelsOnLayout( Graph layoutGraph )
    {
        boolean cancel = Graph.cancelled;
        BoolDataProvider bDP = layoutGraph.get( EDGE_LABEL_RECORD_KEY );
        BoolDataProvider bDP1 = layoutGraph.get( LabelKeys.IGNORE_LABEL_KEY );
        // A map that is already on the graph is left alone; placeLabels then reads it, and
        // releaseLayoutMaps does not remove it because the field stays null.
        if( bDP == null && isKeepLabels() )
        {
            nodeLabelResults = layoutGraph.createEdgeMap();
            layoutGraph.put( EDGE_LABEL_RECORD_KEY, nodeLabelResults );
            EdgeCursor edgeCursor = layoutGraph.getEdgeCursor();
            while( edgeCursor.hasNext() )
            {
                Edge edge = edgeCursor.current();
                NodeBox nodeSize = layoutGraph.getNodeSize( edge.getSource() );
                NodeBox nodeSize1 = layoutGraph.getNodeSize( edge.getTarget() );
                PointSequence pointSequence = layoutGraph.getBends( edge );
                EdgeLabelLayout aedgelabel[] = layoutGraph.labelsOf( edge );
                ArrayList arraylist = new ArrayList( aedgelabel.length );
                for( int i = 0; i < aedgelabel.length; i++ )
                {
                    // Ignored labels are left out, so a stored array can be shorter than the
                    // edge's label list; placeLabels allows for this with a separate index.
                    if( bDP1 == null || !bDP1.getBool( aedgelabel[i] ) )
                    {
                        // Asks the label's routing provider for the box it would produce at the
                        // label's current location on the current bends and end nodes.
                        LabelBox pointf = aedgelabel[i].getRoutingProvider().createRoute( aedgelabel[i].getLayout().getLocation(), pointSequence, nodeSize, nodeSize1, aedgelabel[i].getUserData() );
                        if( rotateFlag )
                        {
                            // Keeps the box's point, resets its x/y pair to (0, -1) and then sets
                            // the point back.
                            Point point = pointf.toPoint();
                            pointf.setXY( 0D, -1D );
                            pointf.setPoint( point );
                        }
                        // Stored relative to the source centre: source at (100,50) of size 40x20
                        // has centre (120,60), so a box at (130,70) is stored as (10,10).
                        LabelBox pointf1 = pointf.translate( -( nodeSize.getX() + nodeSize.getWidth() * 0.5D ), -( nodeSize.getY() + nodeSize.getHeight() * 0.5D ) );
                        arraylist.add( new EdgeLabelLayout( pointf1, aedgelabel[i].getKey() ) );
                    }
                    if( cancel )
                    {
                        break;
                    }
                }
                // Every edge gets an entry, even an empty array when all its labels are ignored.
                nodeLabelResults.put( edge, arraylist.toArray( new EdgeLabelLayout[arraylist.size()] ) );
                edgeCursor.next();
                if( cancel )
                {
                    break;
                }
            }
        }
        BoolDataProvider bDP2 = layoutGraph.get( NODE_LABEL_RECORD_KEY );
        if( bDP2 == null && isPlaceOnEdges() )
        {
            edgeLabelResults = layoutGraph.createNodeMap();
            layoutGraph.put( NODE_LABEL_RECORD_KEY, edgeLabelResults );
            Cursor cursor = layoutGraph.getNodeCursor();
            while( cursor.hasNext() )
            {
                Node node = cursor.current();
                NodeBox nodeSize2 = layoutGraph.getNodeSize( node );
                LabelSource anodelabel[] = layoutGraph.getNodeLabels( node );
                ArrayList arraylist1 = new ArrayList( anodelabel.length );
                for( int j = 0; j < anodelabel.length; j++ )
                {
                    if( bDP1 == null || !bDP1.getBool( anodelabel[j] ) )
                    {
                        // Same recording as for edges, but through the node label model and
                        // relative to this node's own centre.
                        LabelBox pointf2 = anodelabel[j].getModel().createPosition( anodelabel[j].getLayout().getLocation(), nodeSize2, anodelabel[j].getUserData() );
                        if( rotateNodeLabels )
                        {
                            Point point1 = pointf2.toPoint();
                            pointf2.setXY( 0D, -1D );
                            pointf2.setPoint( point1 );
                        }
                        pointf2 = pointf2.translate( -( nodeSize2.getX() + nodeSize2.getWidth() * 0.5D ), -( nodeSize2.getY() + nodeSize2.getHeight() * 0.5D ) );
                        // Node entries carry no label key, unlike edge entries.
                        arraylist1.add( new EdgeLabelLayout( pointf2 ) );
                    }
                    if( cancel )
                    {
                        break;
                    }
                }

                edgeLabelResults.put( node, arraylist1.toArray( new EdgeLabelLayout[arraylist1.size()] ) );
                cursor.next();
                if( cancel )
                {
                    break;
                }
            }

        }
    }







    /**
     * Removes a record map from the graph only when this stage created it, then frees it and
     * clears the field so the next run starts over.
     */
    private void releaseLayoutMaps( Graph layoutGraph )
    {
        if( nodeLabelResults != null )
        {
            layoutGraph.remove( EDGE_LABEL_RECORD_KEY );
            layoutGraph.disposeEdgeMap( nodeLabelResults );
            nodeLabelResults = null;
        }
        if( edgeLabelResults != null )
        {
            layoutGraph.remove( NODE_LABEL_RECORD_KEY );
            layoutGraph.disposeNodeMap( edgeLabelResults );
            edgeLabelResults = null;
        }
    }







    // Applies the recorded label positions after the core layout has run.
    private void placeLabels( Graph layoutGraph )
    {
        boolean cancel = Graph.cancelled;
        BoolDataProvider bDP = layoutGraph.get( EDGE_LABEL_RECORD_KEY );
        BoolDataProvider bDP1 = layoutGraph.get( NODE_LABEL_RECORD_KEY );
        BoolDataProvider bDP2 = layoutGraph.get( LabelKeys.IGNORE_LABEL_KEY );
        // Nothing to apply when neither record map is on the graph, whether this stage or an
        // earlier one put it there.
        if( bDP == null && bDP1 == null )
        {
            return;
        }
        // Both apply switches off also skips all work; recorded maps are still released by
        // doLayout.
        if( !edgeLabelsEnabled && !nodeLabelsEnabled )
        {
            return;
        }
        Cursor cursor = layoutGraph.getNodeCursor();
        while( cursor.hasNext() )
        {
            Node node = cursor.current();
            if( bDP1 != null && nodeLabelsEnabled )
            {
                EdgeLabelLayout aedgelabellayout[] = (EdgeLabelLayout[]) bDP1.get( node );
                LabelSource anodelabel[] = layoutGraph.getNodeLabels( node );
                if( aedgelabellayout != null && anodelabel != null )
                {
                    // Without an ignore provider the stored array must match the label count
                    // exactly; if it does not, this node's labels keep the positions the core gave
                    // them.
                    if( bDP2 == null )
                    {
                        if( aedgelabellayout.length == anodelabel.length )
                        {
                            for( int i = 0; i < anodelabel.length; i++ )
                            {
                                placeNodeLabel( layoutGraph, node, anodelabel[i], aedgelabellayout[i] );
                                if( cancel )
                                {
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        // k advances only for labels that are not ignored, matching the order in
                        // which they were recorded; this relies on the ignore flags being the same
                        // as when recording.
                        int k = 0;
                        for( int j = 0; j < anodelabel.length; j++ )
                        {
                            boolean flag2 = bDP2.getBool( anodelabel[j] );
                            if( !flag2 )
                            {
                                placeNodeLabel( layoutGraph, node, anodelabel[j], aedgelabellayout[k++] );
                            }
                            if( cancel )
                            {
                                break;
                            }
                        }
                    }
                }
            }
            if( bDP != null && edgeLabelsEnabled )
            {
                // Each edge is reached exactly once, as an out-edge of its source node, which is
                // also the node its offset was recorded against.
                for( Edge edge = node.firstOutEdge(); edge != null; edge = edge.getNextEdge() )
                {
                    EdgeLabelLayout aedgelabellayout1[] = (EdgeLabelLayout[]) bDP.get( edge );
                    EdgeLabelLayout aedgelabel[] = layoutGraph.labelsOf( edge );
                    if( aedgelabellayout1 != null && aedgelabel != null )
                    {
                        if( bDP2 == null )
                        {
                            if( aedgelabellayout1.length == aedgelabel.length )
                            {
                                for( int k1 = 0; k1 < aedgelabel.length; k1++ )
                                {
                                    placeEdgeLabel( layoutGraph, edge, aedgelabel[k1], aedgelabellayout1[k1] );
                                    if( cancel )
                                    {
                                        break;
                                    }
                                }
                            }
                        } else
                        {
                            int m1 = 0;
                            for( int l1 = 0; l1 < aedgelabel.length; l1++ )
                            {
                                boolean flag3 = bDP2.getBool( aedgelabel[l1] );
                                if( !flag3 )
                                {
                                    placeEdgeLabel( layoutGraph, edge, aedgelabel[l1], aedgelabellayout1[m1++] );
                                }
                                if( cancel )
                                {
                                    break;
                                }
                            }
                        }
                    }
                    if( cancel )
                    {
                        break;
                    }
                }
            }
            cursor.next();
            if( cancel )
            {
                break;
            }
        }

    }











    /**
     * Moves the stored offset back by the new source centre: centre (200,80) plus (10,10) gives
     * (210,90). createBounds derives model data from that box, and createRoute builds the final
     * box from a copy using that data.
     */
    private void placeEdgeLabel( Graph layoutGraph, Edge edge, EdgeLabelLayout edgeLabel, EdgeLabelLayout edgeLabelLayout )
    {
        RoutingProvider routingProvider = edgeLabel.getRoutingProvider();
        LabelBox pointf = edgeLabelLayout.getPoint();
        if( isRotateEdgeLabels() )
        {
            // With rotateEdgeLabels on, the stored box is normalized by LabelGeometry before it is
            // placed.
            LabelGeometry.normalize( pointf );
        }
        PointSequence pointSequence = layoutGraph.getBends( edge );
        NodeBox nodeSize = layoutGraph.getNodeSize( edge.getSource() );
        NodeBox nodeSize1 = layoutGraph.getNodeSize( edge.getTarget() );
        pointf = pointf.translate( nodeSize.getX() + nodeSize.getWidth() * 0.5D, nodeSize.getY() + nodeSize.getHeight() * 0.5D );
        Object obj = routingProvider.createBounds( pointf, pointSequence, nodeSize, nodeSize1 );
        pointf = routingProvider.createRoute( pointf.copy(), pointSequence, nodeSize, nodeSize1, obj );
        edgeLabel.setRouteData( obj );
        edgeLabel.getLayout().setLocation( pointf );
    }











    /**
     * Node counterpart of placeEdgeLabel: the offset is shifted by the node's new centre, and the
     * model's createData and createPosition produce the label data and final box.
     */
    private void placeNodeLabel( Graph layoutGraph, Node node, LabelSource nodeLabel, EdgeLabelLayout edgeLabelLayout )
    {
        NodeLabelModel nodeLabelModel = nodeLabel.getModel();
        NodeBox nodeSize = layoutGraph.getNodeSize( node );
        LabelBox pointf = edgeLabelLayout.getPoint();
        pointf = pointf.translate( nodeSize.getX() + nodeSize.getWidth() * 0.5D, nodeSize.getY() + nodeSize.getHeight() * 0.5D );
        Object obj = nodeLabelModel.createData( pointf, nodeSize );
        pointf = nodeLabelModel.createPosition( pointf.copy(), nodeSize, obj );
        nodeLabel.setData( obj );
        nodeLabel.getLayout().setLocation( pointf );
    }






    public boolean isCenterLabels()
    {
        return centerLabels;
    }













    public void setCenterLabels( boolean b )
    {
        centerLabels = b;
    }






    public boolean isEdgeLabelsEnabled()
    {
        return edgeLabelsEnabled;
    }







    public void setEdgeLabelsEnabled( boolean b )
    {
        edgeLabelsEnabled = b;
    }






    public boolean isPlaceOnEdges()
    {
        return placeEdgeLabels;
    }







    public void setPlaceOnEdges( boolean b )
    {
        placeEdgeLabels = b;
    }






    public boolean isNodeLabelsEnabled()
    {
        return nodeLabelsEnabled;
    }







    public void setNodeLabelsEnabled( boolean b )
    {
        nodeLabelsEnabled = b;
    }






    public boolean isMirrorLabels()
    {
        return mirrorLabels;
    }







    public void setMirrorLabels( boolean b )
    {
        mirrorLabels = b;
    }






    public boolean isKeepLabels()
    {
        return placeNodeLabels;
    }







    public void setKeepLabels( boolean b )
    {
        placeNodeLabels = b;
    }

    /**
     * Each alias reads or sets the same core as getCore and setCore.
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
     * Puts guard between this stage and its current core, so the guard wraps the old core and this
     * stage wraps the guard.
     */
    public void register(LayoutStage guard) {
        guard.setChildLayouter(getCore());
        setCore(guard);
    }
}
