/*
 * Compacts a grid-based layout by solving each axis as a flow network over a chain of track nodes,
 * then moves the nodes of each cell to the cell center. compact takes a snapshot, then stops early
 * and calls restore on it when there is no grid, the state is trivial, or an axis cannot be
 * solved. compactAxes runs compactAxis for columns and then rows, and compactAxis turns the
 * solver's node potentials into track positions and sizes. assignTrackPositions then grows tracks
 * to fit their cell groups and packs them end to end. With fixed anchors, anchored nodes are
 * compacted again and pushed back into their available bounds by separateNodes.
 */
package app.layout.compact;

import java.util.HashMap;
import app.util.DataProviders;
import app.util.NodeMapFactory;
import app.geom.Anchor;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.BendCursor;
import app.graph.BoolDataProvider;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.EntryList;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.grid.Column;
import app.layout.grid.Grid;
import app.layout.grid.Row;
import app.layout.grouping.GroupLayouter;
import app.layout.grouping.Grouping;
import app.layout.grouping.LayoutSnapshot;
import app.layout.organic.OrganicKeys;
import app.solver.Feasibility;
import app.solver.FlowSolver;

public class OrthogonalCompactor
{
    private static final double EPSILON = 1.0e-6;

    
    /**
     * No instances are made; all work goes through the static compact method.
     */
    private OrthogonalCompactor(){}


    /**
     * Compacts the grid columns and rows of the graph and moves the nodes into
     * the centers of their cells. If fixedAnchors is set and the graph provides
     * anchors, the anchored nodes are compacted again and kept inside their bounds.
     */
    public static void compact(Graph graph, boolean fixedAnchors, Grouping groupLayouter,
        BoolDataProvider disposable)
    {
        // Without a grid there are no tracks to compact, so nothing is changed.
        if(Grid.of(graph) == null) return;

        //pre-position the groups
        if(groupLayouter != null) new GroupLayouter(null, groupLayouter).doLayout(graph);
        
        // The snapshot is taken after group pre-positioning, and the exits below call restore on
        // it.
        LayoutSnapshot layout = new LayoutSnapshot(graph);
        
        CompactionState state = new CompactionState(graph, layout);
        
        // A trivial state needs no compaction.
        if(state.isTrivial())
        {
            layout.restore();
            return;
        }
        
        CompactionContext context = new CompactionContext(graph, layout, state);
        
        //(1) compact columns and rows
        if(!compactAxes(context, null, true, false, null))
        {
            // Reached when columns or rows fail in the first pass, which counts every node, puts
            // each track's size on its chain edge, and does not grow tracks to their preferred
            // size.
            layout.restore();
            return;
        }
        
        // The anchored-node pass below runs only when fixedAnchors is requested and the graph
        // supplies this provider.
        BoolDataProvider knitter = graph.dataProvider(OrganicKeys.ANCHORS);
        
        if(fixedAnchors && knitter != null)
        {
            // compactAxis counts only nodes for which this provider returns true, so the second
            // pass sees only anchored nodes.
            BoolDataProvider dependNodes = DataProviders.wrap(knitter);
            
            // resolved is true when this pass fails; the tracks are then compacted again with a
            // group-aware filter and the disposable spanners, which separateNodes then also
            // receives.
            boolean resolved = ! compactAxes(context, dependNodes, false, true, null);
            
            if(resolved) compactAxes(context, new GroupFilter(layout, knitter), 
                false, true, disposable);
            
            // Pulls anchored, ungrouped nodes back inside their available bounds.
            separateNodes(context, knitter, resolved ? disposable : null);
            
            //if no groups, then are done
            if(groupLayouter == null)
            {
                layout.restore();
                return;
            }
            
            // Groups are laid out again after their member nodes have moved.
            new GroupLayouter(null, groupLayouter).doLayout(graph);
            
            if(!LayoutFlags.disabled)
            {
                layout.restore();
                return;
            }
        }
        
        //(2) place the nodes of each cell at the cell center
        EntryList routes = buildRoutes(context);
        
        // Track sizes and positions are settled here, before the centering loop.
        assignTrackPositions(context, routes);
        
        BendCursor bends = routes.cursor();
        
        while(bends.hasNext())
        {
            CellGroup route = (CellGroup)bends.current();
            Point center = centerOf(route);
            // Subtracting the group offset keeps each entry node at its offset from the cell
            // center; the other nodes of the group move with it and keep their offsets.
            Node entry = route.entry().node();
            // Example with center x 100, offsetX 10 and entry center x 85: the entry moves by 5 to
            // x 90, 10 left of the cell center.
            Disposer.translate(graph, route.entry(), center.x() - route.offsetX() - graph.getCenterX(entry),
                center.y() - route.offsetY() - graph.getCenterY(entry));
            
            bends.next();
            
            if(LayoutFlags.disabled) return;
        }
        
        layout.restore();
    }
    
    
    //grows the tracks to fit their cell groups, then lays the tracks out one after another
    private static void assignTrackPositions(CompactionContext context, EntryList routes)
    {
        CompactionState state = context.state();
        GridTrack[] columns = state.columns();
        GridTrack[] rows = state.rows();
        
        // Each track starts at its current size and only grows, so a track ends up at least as
        // large as its largest cell group.
        double[] widths = new double[columns.length];
        double[] heights = new double[rows.length];

        for(int c = 0; c < rows.length; c++)
        {
            heights[c] = rows[c].getSize();
            
            if(LayoutFlags.disabled) break;
        }
        
        for(int c = 0; c < columns.length; c++)
        {
            widths[c] = columns[c].getSize();
            
            if(LayoutFlags.disabled) break;
        }
        
        // route.column() and route.row() index straight into these arrays, so each must be a valid
        // track index.
        for(BendCursor bends = routes.cursor(); bends.hasNext();)
        {
            CellGroup route = (CellGroup)bends.current();
            
            widths[route.column()] = Math.max(widths[route.column()], route.width());
            heights[route.row()] = Math.max(heights[route.row()], route.height());
            
            bends.next();
            
            if(LayoutFlags.disabled) break;
        }
        
        //set sizes, then recompute positions
        for(int c = 0; c < widths.length; c++)
        {
            // Tracks are packed from 0 with no gaps: widths 30, 50 and 20 give column positions 0,
            // 30 and 80.
            columns[c].setSize(widths[c]);
        
            if(c == 0) columns[0].setPosition(0);
            else columns[c].setPosition(columns[c - 1].getPosition() + widths[c - 1]);
            
            if(LayoutFlags.disabled) break;
        }
        
        //same for the rows
        for(int c = 0; c < heights.length; c++)
        {
            // Heights 10 and 40 give row positions 0 and 10.
            rows[c].setSize(heights[c]);
        
            if(c == 0) rows[0].setPosition(0);
            else rows[c].setPosition(rows[c - 1].getPosition() + heights[c - 1]);
            
            if(LayoutFlags.disabled) break;
        }
    }
    
    
    /**
     * Midpoint of the cell's column and row: a column at x 30 of width 50 and a row at y 10 of
     * height 40 give (55, 30).
     */
    private static Point centerOf(CellGroup route)
    {
        Cell cell = route.cell();
        Column column = cell.column();
        Row row = cell.row();
        
        return new Point(column.x() + column.width() / 2.0, row.y() + row.height() / 2.0);
    }


    /**
     * Compacts the columns, then the rows. Returns whether both are compacted.
     */
    private static boolean compactAxes(CompactionContext context, BoolDataProvider anchors,
        boolean fixedAnchors, boolean setPositions, BoolDataProvider spanners)
    {
        // Columns take their node spans from LowerSpan and rows from UpperSpan, both built with
        // the same spanners.
        Graph graph = context.graph();
        CompactionState state = context.state();
        
        // An axis that the state reports as done is not solved again.
        boolean solved = state.columnsDone(fixedAnchors);
        
        if(!solved) solved = compactAxis(state.columns(), new LowerSpan(context, spanners),
            graph, anchors, fixedAnchors, setPositions);
        
        // Rows are attempted even when the columns failed; the result is true only if both axes
        // succeed.
        boolean solvedRows = state.rowsDone(fixedAnchors);
        
        if(!solvedRows) solvedRows = compactAxis(state.rows(), new UpperSpan(context, spanners),
            graph, anchors, fixedAnchors, setPositions);
        
        return solved && solvedRows;
    }
    
    
    //builds a flow network over the tracks and takes their positions and sizes
    //from the solved potentials; returns false if that is not possible
    private static boolean compactAxis(GridTrack[] tracks, NodeExtent spans,
        Graph graph, BoolDataProvider anchors, boolean fixedAnchors, boolean setPositions)
    {
        // For each track, lower collects the smallest min and upper the largest max of the spans
        // of its nodes. A track with no counted node keeps Double.MAX_VALUE in lower, which marks
        // it as empty below.
        double[] lower = new double[tracks.length];
        double[] upper = new double[tracks.length];
        
        for(int i = 0; i < tracks.length; i++)
        {
            lower[i] = Double.MAX_VALUE;
            upper[i] = -Double.MAX_VALUE;
            
            if(LayoutFlags.disabled) break;
        }
        
        for(Cursor nodes = graph.nodeCursor(); nodes.hasNext();)
        {
            Node node = nodes.current();
            
            // With a filter, only flagged nodes count; spans.track must return a valid index into
            // tracks.
            if(anchors == null || anchors.getBool(node))
            {
                int track = spans.track(node);
                lower[track] = Math.min(lower[track], spans.min(node));
                upper[track] = Math.max(upper[track], spans.max(node));
            }
            
            nodes.next();
            
            if(LayoutFlags.disabled) break;
        }
        
        //the spans of the occupied tracks must not overlap
        double previousUpper = -Double.MAX_VALUE;
        
        // Occupied tracks, in index order, must not overlap: track 0 spanning 0 to 40 and track 1
        // starting at 30 make this return false before anything is solved.
        for(int i = 0; i < tracks.length; i++)
        {
            if(lower[i] < Double.MAX_VALUE)
            {
                if(previousUpper > lower[i]) return false;
                
                previousUpper = upper[i];
            }
            
            if(LayoutFlags.disabled) break;
        }

        // A reference node stands for coordinate 0. A chain previous -> source has one edge per
        // track, and that edge's end potentials later give the track's left and right.
        app.graph.Graph solutionGraph = new app.graph.Graph();
        EdgeMap capacities = NodeMapFactory.createEdgeMap();
        EdgeMap costs = NodeMapFactory.createEdgeMap();
        
        // Starts at 1 and adds each capacity set on a size or gap edge. It then becomes the cost
        // of every reference edge, so each of those edges costs more than all of these capacities
        // together.
        int sumSupplies = 1;
        
        Node reference = solutionGraph.createNode();
        Edge[] solutionEdges = new Edge[tracks.length];
        
        // The chain node before the current track; at the end of each iteration it becomes that
        // track's source node.
        Node previous = solutionGraph.createNode();
        
        for(int i = 0; i < tracks.length; i++)
        {
            GridTrack track = tracks[i];
            
            Node source = solutionGraph.createNode();

            solutionEdges[i] = solutionGraph.createEdge(previous, source);

            // Sizes are rounded up to integer capacities, so 12.3 becomes 13. setPositions lets a
            // track use its preferred size when that is larger.
            double preferredSize = setPositions ?
                Math.max(track.getSize(), track.getPreferredSize()) : track.getSize();

            int current = (int)Math.ceil(preferredSize);

            //fixed: the track edge takes the size; else a separate size edge and a costed gap edge
            if(fixedAnchors) capacities.set(solutionEdges[i], current);
                
            // In the non-fixed case the size goes on a parallel edge previous -> target, and the
            // edge source -> target gets cost 1.
            if(!fixedAnchors || LayoutFlags.disabled)
            {
                Node target = solutionGraph.createNode();
                Edge sizeEdge = solutionGraph.createEdge(previous, target);

                capacities.set(sizeEdge, current);

                sumSupplies += capacities.getInt(sizeEdge);

                Edge cycleEdge = solutionGraph.createEdge(source, target);

                costs.set(cycleEdge, 1);
            }

            //lower span of the track
            if(lower[i] < Double.MAX_VALUE)
            {
                Node target = solutionGraph.createNode();

                // A span at or after 0 gets an edge from the reference node, and a negative span
                // gets an edge into it. The lower span is rounded down, so -7.5 gives an edge
                // target -> reference of capacity 7.
                boolean atStart = lower[i] >= 0;
                double distance = lower[i];
                
                Edge edge = atStart ? solutionGraph.createEdge(reference, target) :
                    solutionGraph.createEdge(target, reference);

                int capacity = (int)Math.floor(Math.abs(distance));

                capacities.set(edge, capacity);

                Edge sizeEdge = solutionGraph.createEdge(previous, target);

                // The edge from the previous chain node to this span node takes the track's upper
                // bound, rounded up.
                if(fixedAnchors) capacities.set(sizeEdge, (int)Math.ceil(track.getUpperBound()));

                if(!fixedAnchors || LayoutFlags.disabled)
                {
                    // In the non-fixed case the bound goes on a separate edge to a gap node, and
                    // the span node reaches that gap node by an edge of cost 1.
                    Node gap = solutionGraph.createNode();
                    Edge cycleEdge = solutionGraph.createEdge(previous, gap);

                    capacities.set(cycleEdge, (int)Math.ceil(track.getUpperBound()));

                    sumSupplies += capacities.getInt(cycleEdge);

                    Edge cycleGapEdge = solutionGraph.createEdge(target, gap);

                    costs.set(cycleGapEdge, 1);
                }
            }

            //upper span, only for tracks that have a lower span
            if(lower[i] < Double.MAX_VALUE)
            {
                // The upper span is rounded up where the lower span was rounded down, so a span of
                // 7.5 gives capacity 8 here and 7 there.
                Node target = solutionGraph.createNode();

                boolean atStart = upper[i] >= 0;
                double distance = upper[i];
                
                Edge edge = atStart ? solutionGraph.createEdge(reference, target) :
                    solutionGraph.createEdge(target, reference);

                int capacity = (int)Math.ceil(Math.abs(distance));

                capacities.set(edge, capacity);

                // This edge runs from the span node to the track's chain node, the reverse of the
                // lower-span edge, and takes the lower bound.
                Edge sizeEdge = solutionGraph.createEdge(target, source);

                if(fixedAnchors) capacities.set(sizeEdge, (int)Math.ceil(track.getLowerBound()));

                if(!fixedAnchors || LayoutFlags.disabled)
                {
                    Node gap = solutionGraph.createNode();                    
                    Edge sizeCycleEdge = solutionGraph.createEdge(target, gap);

                    capacities.set(sizeCycleEdge, (int)Math.ceil(track.getLowerBound()));

                    sumSupplies += capacities.getInt(sizeCycleEdge);

                    Edge gapEdge = solutionGraph.createEdge(source, gap);

                    costs.set(gapEdge, 1);
                }
            }

            // The next track's chain edge starts at this track's node, which links the tracks in
            // index order.
            previous = source;
            
            if(LayoutFlags.disabled) break;
        }
        
        // A conflict found before solving fails the axis while the tracks are still unchanged.
        if(Feasibility.hasConflict(solutionGraph)) return false;

        //the edges at the reference node cost the sum of all supplies
        for(EdgeCursor edges = reference.edges(); edges.hasNext();)
        {
            Edge lowEdge = edges.current();

            costs.set(lowEdge, sumSupplies);
            
            edges.next();
            
            if(LayoutFlags.disabled) break;
        }

        // FlowSolver fills in one potential per node from the costs and capacities.
        NodeMap potentials = NodeMapFactory.createNodeMap();
        
        FlowSolver.solve(solutionGraph, potentials, costs, capacities);

        boolean ok = true;
        
        // Each reference edge must end with a potential difference, target minus source, equal to
        // its capacity. Otherwise the solution is rejected and the tracks are left unchanged.
        for(EdgeCursor rim = reference.edges(); rim.hasNext();)
        {
            if(!isFlowConsistent(rim.current(), potentials, capacities))
            {
                ok = false;
                
                break;
            }
            
            rim.next();
            
            if(LayoutFlags.disabled) break;
        }

        if(!ok)
        {
            return false;
        }

        //the reference potential is the origin of the coordinates
        int origin = potentials.getInt(reference);

        // Potentials are shifted by the reference: with origin 5 and chain potentials 5 and 45
        // around track 0, the track gets position 0 and size 40.
        for(int i = 0; i < tracks.length; i++)
        {
            GridTrack track = tracks[i];
            
            Edge sizeEdge = solutionEdges[i];

            int left = potentials.getInt(sizeEdge.source()) - origin;

            track.setPosition(left);

            int right = potentials.getInt(sizeEdge.target()) - origin;
            
            if(LayoutFlags.disabled) return (right & 1) != 0;
            
            track.setSize(right - left);
        }

        return true;
    }
    
    
    private static boolean isFlowConsistent(Edge edge, BoolDataProvider potentials,
        BoolDataProvider capacities)
    {
        // Exact comparison of ints; both the capacity and the potentials are read as integers.
        return capacities.getInt(edge) ==
            potentials.getInt(edge.target()) - potentials.getInt(edge.source());
    }
    
    
    //node bounds, sized by the anchor if one is given
    private static Bounds boundsOf(Node node, Graph graph, BoolDataProvider anchors)
    {
        // With no anchor provider, or no anchor for this node, the node's own bounds are used.
        // Otherwise the result is a box of the anchor's size centered on the node.
        Anchor anchor = (Anchor)(anchors == null ? null : anchors.get(node));
        
        if(anchor == null) return graph.bounds(node);
        
        Point center = graph.center(node);
        return new Bounds(center.x() - anchor.width() / 2.0, center.y() - anchor.height() / 2.0,
            anchor.width(), anchor.height());
    }
    
    
    //moves nodes that lie outside their available bounds back inside
    private static void separateNodes(CompactionContext context, BoolDataProvider anchors,
        BoolDataProvider spanners)
    {
        Graph graph = context.graph();
        LayoutSnapshot layout = context.snapshot();
        CompactionState state = context.state();
        
        Bounds fallback = state.bounds();
        
        for(Cursor nodes = graph.nodeCursor(); nodes.hasNext();)
        {
            Node node = nodes.current();
            
            // Grouped nodes, and unflagged nodes when a filter is given, are skipped; the cursor
            // must still be advanced before continue.
            if(layout.isGrouped(node) || anchors != null && !anchors.getBool(node))
            {
                nodes.next();
                
                if(LayoutFlags.disabled) break;
                
                continue;
            }
            
            Bounds target = boundsOf(node, graph, spanners);
            // Falls back to the state's overall bounds. With neither, or when the node already
            // fits, the node stays where it is.
            Bounds available = state.nodeBounds(node);
            
            if(available == null) available = fallback;
            
            if(available == null || available.contains(target))
            {
                nodes.next();
                
                if(LayoutFlags.disabled) break;
                
                continue;
            }
            
            double x = 0;
            
            // On each axis, an area narrower than the node centers the node in it; otherwise the
            // node moves just far enough to meet the side it crosses. For an area from 0 to 100
            // and a node from 90 to 120 of width 30, the new center is 100 - 15 = 85, so the node
            // spans 70 to 100.
            if(available.width() < target.width()) x = available.x() + available.width() / 2.0;
            else if(available.x() > target.x()) x = available.x() + target.width() / 2.0;
            else if(available.x() + available.width() < target.x() + target.width())
                x = available.x() + available.width() - target.width() / 2.0;
            else x = target.x() + target.width() / 2.0;
            
            double y = 0;
            
            // The same rule is applied vertically.
            if(available.height() < target.height()) y = available.y() + available.height() / 2.0;
            else if(available.y() > target.y()) y = available.y() + target.height() / 2.0;
            else if(available.y() + available.height() < target.y() + target.height())
                y = available.y() + available.height() - target.height() / 2.0;
            else y = target.y() + target.height() / 2.0;
            
            graph.setCenter(node, x, y);
            
            nodes.next();
            
            if(LayoutFlags.disabled) break;
        }
    }
    
    
    //groups the nodes by their cell
    private static EntryList buildRoutes(CompactionContext context)
    {
        Graph graph = context.graph();
        CompactionState state = context.state();

        // One CellGroup is made per distinct cell, in order of first appearance. Nodes whose cells
        // are equal as HashMap keys share a group.
        EntryList routes = new EntryList();
        
        HashMap cellRoutes = new HashMap();
        
        for(Cursor nodes = graph.nodeCursor(); nodes.hasNext();)
        {
            Node node = nodes.current();
            Cell cell = state.cellOf(node);
            
            CellGroup route = (CellGroup)cellRoutes.get(cell);
            
            if(route == null)
            {
                route = new CellGroup(cell, graph);
                cellRoutes.put(cell, route);
                
                routes.add(route);
            }
            
            route.add(node);
            
            nodes.next();
            
            if(LayoutFlags.disabled) break;
        }
        
        return routes;
    }
}
