package layout.router.polyline;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.geom.Bounds;
import app.layout.Disposer;
import app.layout.Graph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Polyline router algorithm.
 */
public class PolylineRouter implements Router, RouteObservable, RouteListener
{
    // Additional routing space around the bounding box of the paths.
    static final double MARGIN = 100;

    // the graph to be routed
    private final RoutingGraph graph;
    
    // the current routing context
    private RouteContext context;
    
    // A rough estimation of the path length: the maximum of the 
    // length estimations of all edges.
    private double maxCost;
    
    // listeners for routing events
    private final List listeners;
    
    // the registered route entries, mapped by their objects
    private final HashMap pathsByNode;
    /**
     * Registration order of all entries; route() hands this whole list to the routing graph.
     */
    private final ArrayList paths;


    public PolylineRouter(RoutingGraph graph) 
    {
        this.graph = graph;
        this.paths = new ArrayList();
        this.listeners = new ArrayList();
        this.pathsByNode = new HashMap();        
    }
    

    protected RoutingGraph getGraph() 
    {
        return graph;
    }


    public void addListener(RouteListener l) 
    {
        listeners.add(l);
    }


    public void removeListener(RouteListener l) 
    {
        listeners.remove(l);
    }


    /**
     * Order matters: context must be set before computeMaxCost and computeBounds read it, and
     * stages are bound before bounds are computed. Their bind may register entries through
     * addPath, and those entries must be in paths to widen the bounds.
     */
    public void route(RouteContext context)
    {
        // start routing
        this.context = context;    
        // Needs the context assigned just above.
        this.maxCost = computeMaxCost();

        // tell graph to inform router of routing events
        if (graph instanceof RouteObservable)
            ((RouteObservable)graph).addListener(this);
        
        // bind the routing stages
        for (int i = 0; i < listeners.size(); ++i)
            if (listeners.get(i) instanceof RouteStage) 
                ((RouteStage)listeners.get(i)).bind(context, this);
        // Includes every entry the stages registered while being bound.
        Bounds bounds = computeBounds(context.getGraph(), paths);
        graph.initialize(paths, bounds);    
    } 
    
    
    /**
     * Bounds of all nodes, the edges the settings do not ignore, and every registered entry,
     * widened by MARGIN on each side. Example: an area at (0,0) sized 200x50 becomes (-100,-100)
     * sized 400x250. Requires a context.
     */
    Bounds computeBounds(Graph graph, List entries) 
    {
        EdgeList edges = new EdgeList();
        LayouterSequence rule = context.getSettings();
        for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) 
        {
            Edge e = ec.edge();
            if (!rule.isIgnored(e, graph)) 
                edges.add(e);
        }
        Rectangle2D area = Disposer.getBounds(
                graph, graph.nodes(), edges.edges());
        for (Iterator i = entries.iterator(); i.hasNext(); ) 
        {
            Bounds b = ((RouteEntry)i.next()).getBounds();
            // Unions into area in place, so area grows with each entry.
            Rectangle2D.union(area, new Rectangle2D.Double(
                    b.getX(), b.getY(), b.getWidth(), b.getHeight()), area);    
        }
        Bounds bounds = new Bounds(
            area.getX() - MARGIN, area.getY() - MARGIN, 
            area.getWidth() + 2*MARGIN, area.getHeight() + 2*MARGIN);
        return bounds;
    }


    /**
     * Gets the routes of the routing graph for the given route data.
     */
    public List getRoutes(RouteData typeTag) 
    {
        return graph.getRoutes(typeTag);
    }


    /**
     * Gets the nodes that own the route entries of the given route data.
     */
    public List getEdgeRoutes(RouteData typeTag) 
    {
        // A null or empty entry list yields an empty list, never null; owners that are not nodes
        // are skipped.
        List list = graph.getEntries(typeTag);
        ArrayList nodes = new ArrayList();
        if (list != null && !list.isEmpty()) 
        {
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                RouteEntry entry = (RouteEntry)i.next();
                if (entry.getOwner() instanceof Node)
                    nodes.add(entry.getOwner());
            }
        }
        return nodes;
    }

    
    public List getRouteList(RouteData routeData) 
    {
        return graph.getEntries(routeData);
    }


    /**
     * Gets the routing graph's entries for the route entry 
     * registered for the given node.
     */
    public List routeOf(Node node) 
    {
        // Only objects passed to addPath are found; any other node throws.
        RouteEntry entry = (RouteEntry)pathsByNode.get(node);
        if (entry != null )
            return graph.getEntries(entry);
        throw new IllegalArgumentException("Unknown node");
    }


    /**
     * Gets the routing graph's entries for the given bounds.
     */
    public List getRoutesIn(Bounds area) 
    {
        return graph.getEntries(area);
    }


    public Bounds getBounds() 
    {
        return new Bounds(graph.getBounds());
    }


    /**
     * Stages are unbound and the router detached from the graph, but listeners stay registered for
     * the next route call.
     */
    public void reset() 
    {
        for (int i = 0; i < listeners.size(); ++i)
            if (listeners.get(i) instanceof RouteStage) 
                ((RouteStage)listeners.get(i)).unbind();
        if (graph instanceof RouteObservable) 
            ((RouteObservable)graph).removeListener(this);
        context = null;
        pathsByNode.clear();
        paths.clear();
        graph.clear();    
    }


    public void onRoutesUpdated(RouteData routeType, List addedEntries) 
    {
        // Listeners are told in reverse registration order; walking downwards also keeps a
        // listener that removes itself from making the loop skip another.
        for (int i = listeners.size()-1; i >= 0; --i) 
        {
            RouteListener l = (RouteListener)listeners.get(i);
            l.onRoutesUpdated(routeType, addedEntries);
        }
    }

    public void onRouteStart(RouteData routeType) 
    {
        for (int i = listeners.size()-1; i >= 0; --i) 
        {
            RouteListener l = (RouteListener)listeners.get(i);
            l.onRouteStart(routeType);
        }
    }

    public void onRouteEnd(RouteData routeType) 
    {
        // Requires a context, so this is only valid between route and reset. The snapshot is
        // stored before listeners run so they can read it.
        RouteSnapshot snapshot = new RouteSnapshot(
               routeType, maxCost, context.getSettings().getGrid());
        routeType.setSnapshot(snapshot);
        for (int i = listeners.size()-1; i >= 0; --i) 
        {
            RouteListener l = (RouteListener)listeners.get(i);
            l.onRouteEnd(routeType);
        }
    }
    
    
    /**
     * Computes a rough estimation of the overall edge length.
     */
    private double computeMaxCost() 
    {
        // Maximum, not sum: edge lengths 30, 120 and 80 give 120; no edges give 0.
        double cost = 0;
        LayouterSequence rule = context.getSettings();    
        for (EdgeCursor ec = context.getGraph().getEdgeList().edges(); ec.valid(); ec.next()) 
        {
            Edge edge = ec.edge();
            cost = Math.max(cost, rule.getEdgeInfo(edge).getLength());
        }
        return cost;
    }


    /**
     * Registers a new route entry for the given object 
     * with the given bounds.
     */
    public RouteEntry addPath(Bounds bounds, Object object) 
    {
        // Registering the same object again replaces its map entry, but both entries stay in
        // paths.
        RouteEntry entry = new RouteEntry(bounds, object);
        pathsByNode.put(object, entry);
        paths.add(entry);
        return entry;
    }
    
    
    /**
     * Returns the route entry registered for the given object.
     */
    public RouteEntry getPath(Object object) 
    {
        // Returns null for an object never registered.
        return (RouteEntry)pathsByNode.get(object);
    }
   
}
