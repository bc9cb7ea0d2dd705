package app.layout.edges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects edge order constraints for a graph. Pending order references are
 * registered at the graph, order constraints between reference objects are
 * stored as edges of a holder graph.
 */
class ConstraintBuilder
{
    /**
     * The graph at which the pending order references and the holder graph
     * are registered.
     */
    private app.graph.Graph context;

    /**
     * The pending order references, stored per edge.
     */
    private app.graph.KeyedMap pendingMap;

    /**
     * Whether the pending order constraints data structure must be removed
     * upon disposal of this builder.
     */
    private boolean created;

    /**
     * The graph whose nodes stand for reference objects and whose edges
     * stand for the order constraints between them.
     */
    private app.graph.Graph holder;

    /**
     * Maps reference objects to their nodes in the holder graph.
     */
    private HashMap nodeMap;

    /**
     * Registry of all nodes this builder created in the holder graph.
     */
    private app.graph.NodeList nodeList;

    /**
     * Registry of all edges this builder created in the holder graph.
     */
    private app.graph.EdgeList edgeList;

    /**
     * Whether the holder data structure must be removed
     * upon disposal of this builder.
     */
    private boolean ownsHolder;

    /**
     * A registry of all pending edge order references registered by this builder.
     */
    private ArrayList pendingEntries;

    
    /**
     * Builds a disposable builder of edge-order constraints for the given 
     * graph.
     */
    ConstraintBuilder(app.graph.Graph context)
    {
        this.context = context;
        // The holder is loaded first because the node map read on the next line is a data provider
        // of the holder.
        this.holder = loadHolder();
        // When the holder already existed, this map is the one it shares with other builders, so
        // nodes those builders made are reused here.
        this.nodeMap = (HashMap) holder.getDataProvider(
            ConstraintNodeKeys.NODE_MAP_KEY).get(holder);

        this.edgeList = new app.graph.EdgeList();
        this.nodeList = new app.graph.NodeList();
        // Every pending reference this builder adds is also kept in pendingEntries, so dispose can
        // remove just these when the map belongs to someone else.
        this.pendingMap = createPendingMap();
        this.pendingEntries = new ArrayList();
    }


    /**
     * Registers a successor reference to the given reference object
     * at the given edge.
     */
    public void addSuccessor(Object reference, Object edge)
    {
        // Successors are stored with kind 1 and value 1, predecessors with kind 0 and value 0;
        // ReferenceFactory uses other codes for the same cases.
        register(edge, new DefaultOrderReference((byte) 1, reference, 1));
    }


    /**
     * Registers a predecessor reference to the given reference object
     * at the given edge.
     */
    public void addPredecessor(Object reference, Object edge)
    {
        register(edge, new DefaultOrderReference((byte) 0, reference, 0));
    }


    /**
     * Retrieves or creates an internal data structure which stores pending
     * edge order constraints that are attached to the edges of
     * the graph.
     */
    private app.graph.KeyedMap createPendingMap()
    {
        // An existing map is reused and left owned by whoever registered it, so created stays
        // false and dispose removes only this builder's own entries.
        if(context.getDataProvider(OrderReferenceFactory.REFERENCES_KEY) != null)
            {return(app.graph.KeyedMap)
                context.getDataProvider(OrderReferenceFactory.REFERENCES_KEY).get(context);}
        app.graph.KeyedMap pendingMap = app.util.NodeMapFactory.createMap();
        context.addDataProvider(OrderReferenceFactory.REFERENCES_KEY,
            app.util.DataProviders.wrap((Object) pendingMap));
        // Only a map created here is removed as a whole on dispose.
        created = true; // we need to delete this when we are done
        return pendingMap;
    }


    private void register(Object edge, DefaultOrderReference entry)
    {
        app.graph.EntryList entries = (app.graph.EntryList) pendingMap.get(edge);
        if(entries == null)
        {
            entries = new app.graph.EntryList();
            pendingMap.set(edge, entries);
        }
        entries.add(entry);
        pendingEntries.add(new PendingReference(edge, entry));
    }


    private void unregister(PendingReference entry)
    {
        app.graph.EntryList entries = (app.graph.EntryList) pendingMap.get(entry.getEdge());
        // The edge may already be cleared, for example after removeKey on a shared map, so a
        // missing list is skipped.
        if(entries == null) {return;}
        entries.remove(entry.getReference());
        if(entries.isEmpty())
        {
            // An emptied list is cleared so the edge no longer reports any pending references.
            pendingMap.set(entry.getEdge(), null);
        }
    }


    /**
     * Gets or creates a node in the holder graph.
     */
    private app.graph.Node nodeFor(Object node)
    {
        app.graph.Node curNode = (app.graph.Node) nodeMap.get(node);
        if(curNode == null)
        {
            // Only nodes created here are added to nodeList, so dispose removes these and leaves
            // nodes from other builders alone.
            curNode = holder.createNode();
            nodeList.add(curNode);
            nodeMap.put(node, curNode);
        }
        return curNode;
    }


    /**
     * Returns the holder graph registered at the context graph, or creates
     * and registers a new one.
     */
    private app.graph.Graph loadHolder()
    {
        if(context.getDataProvider(ConstraintGraphKeys.HOLDER_KEY) != null)
            {return(app.graph.Graph)
                context.getDataProvider(ConstraintGraphKeys.HOLDER_KEY).get(context);}
        app.graph.Graph holder = new app.graph.Graph();
        holder.addDataProvider(ConstraintNodeKeys.NODE_MAP_KEY,
            app.util.DataProviders.wrap(new HashMap()));
        holder.addDataProvider(ConstraintNodeKeys.NODE_DATA_KEY,
            app.util.NodeMapFactory.createNodeMap());
        context.addDataProvider(ConstraintGraphKeys.HOLDER_KEY,
            app.util.DataProviders.wrap(holder));
        // Only a holder created here is removed from the context on dispose; a holder found
        // already there keeps its graph.
        ownsHolder = true;
        return holder;
    }


    /**
     * Introduces a constraint that the first given reference object comes
     * before the second given object.
     *
     * @throws IllegalArgumentException if <code>reference</code> or
     *  <code>after</code> is <code>null</code>
     * @throws IllegalStateException if called after {@link #dispose()}
     */
    public void addEdgeOrder(Object reference, Object after)
    {
        if(reference == null) {throw new IllegalArgumentException("reference == null");}
        if(after == null) {throw new IllegalArgumentException("after == null");}
        // After dispose the holder is null, so this check is what produces the documented
        // IllegalStateException.
        if(holder == null) {throw new IllegalStateException("Method called after disposal!");}
        app.graph.Edge edge = holder.createEdge(nodeFor(reference),
            nodeFor(after));
        edgeList.add(edge);
    }


    /**
     * Call this method after the order constraints have been exported 
     * from this builder to clean up.
     */
    public void dispose()
    {
        // a data structure created by this builder is removed as a whole,
        // otherwise only the entries this builder added are removed
        if(created)
        {
            context.removeDataProvider(OrderReferenceFactory.REFERENCES_KEY);
        }
        else
        {
            for(Iterator it = pendingEntries.iterator(); it.hasNext(); )
            {
                unregister((PendingReference) it.next());
            }
        }
        // Pending references are not guarded after this, so a later addSuccessor or addPredecessor
        // call fails with a NullPointerException.
        pendingMap = null;
        if(ownsHolder)
        {
            context.removeDataProvider(ConstraintGraphKeys.HOLDER_KEY);
        }
        else
        {
            // Edges are removed before nodes, which lets the node removal find its edges already
            // gone.
            for(app.graph.EdgeCursor ec = edgeList.edges(); ec.ok(); ec.next() )
            {
                holder.removeEdge(ec.edge());
            }
            for(app.graph.Cursor nc = nodeList.nodes(); nc.ok(); nc.next() )
            {
                holder.removeNode(nc.node());
                nodeMap.values().remove(nc.node());
            }
        }
        holder = null;
    }

}
