/*
 * Creates order references and appends them, per edge, to a keyed map that the constructor
 * publishes at the context graph under REFERENCES_KEY when a context is given. Each add method
 * builds a DefaultOrderReference from a direction byte, a reference object and a position or
 * range, then registers and returns it. dispose withdraws the map, after which every method except
 * getMap and dispose throws IllegalStateException.
 */
package app.layout.edges;

class ReferenceFactory implements OrderReferenceFactory
{
	private app.graph.Graph ctx;
	private app.graph.KeyedMap refMap;


	/**
	 * Builds a disposable factory of edge-order constraints for the given
	 * context graph, which may be <code>null</code>.
	 */
	public ReferenceFactory(app.graph.Graph context)
	{
		this.ctx = context;
		this.refMap = app.util.NodeMapFactory.createMap();
		if(ctx != null)
		{
			// With a null context the map is reachable only through getMap.
			ctx.addDataProvider(OrderReferenceFactory.REFERENCES_KEY,
					app.util.DataProviders.wrap((Object) refMap));
		}
	}


	/**
	 * Returns the data structure that holds the references created by this factory.
	 */
	public Object getMap()
	{
		return refMap;
	}


	/**
	 * Call this method after the order constraints have been exported 
	 * from this factory to clean up.
	 */
	public void dispose()
	{
		// A second call finds ctx and refMap already null and changes nothing.
		if(ctx != null)
		{
			ctx.removeDataProvider(OrderReferenceFactory.REFERENCES_KEY);
			ctx = null;
		}
		refMap = null;
	}


	private void checkNotDisposed()
	{
		// Disposal is recognised only by refMap being null.
		if(refMap == null)
		{
			throw new IllegalStateException("method called after disposal of factory");
		}
	}


	/**
	 * Registers a successor reference to the given reference object
	 * at the given edge.
	 */
	public OrderReference addSuccessor(Object reference, Object edge)
	{
		checkNotDisposed();
		// Successors use direction 1 and, without an explicit position, position 1; predecessors
		// use direction -1.
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) 1, reference, 1);
		register(edge, ref);
		return ref;
	}

	public OrderReference addSuccessorAt(Object successor, Object edge, int i)
	{
		checkNotDisposed();
		DefaultOrderReference ref = new DefaultOrderReference((byte) 1, successor, i);
		register(edge, ref);
		return ref;
	}


	public OrderReference addSuccessorRange(Object successor, Object edge, int first, int last)
	{
		checkNotDisposed();
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) 1, successor, first, last);
		register(edge, ref);
		return ref;
	}


	public OrderReference addPredecessor(Object reference, Object edge)
	{
		checkNotDisposed();
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) -1, reference, 1);
		register(edge, ref);
		return ref;
	}

	public OrderReference addPredecessorAt(Object predecessor, Object edge, int i)
	{
		checkNotDisposed();
		DefaultOrderReference ref = new DefaultOrderReference((byte) -1, predecessor, i);
		register(edge, ref);
		return ref;
	}

	public OrderReference addPredecessorRange(Object predecessor, Object edge, int first, int last)
	{
		checkNotDisposed();
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) -1, predecessor, first, last);
		register(edge, ref);
		return ref;
	}


	public OrderReference addSameOrder(Object edge1, Object edge2)
	{
		checkNotDisposed();
		// The reference is stored at edge2 and points to edge1, with direction 0.
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) 0, edge1, 0);
		register(edge2, ref);
		return(ref);
	}


	public OrderReference addSelfSuccessor(Object edge)
	{
		checkNotDisposed();
		// addSelfSuccessor uses direction 2 and addSelfPredecessor uses -2, both with a null
		// reference and position 0.
		DefaultOrderReference ref =
				new DefaultOrderReference((byte) 2, null, 0);
		register(edge, ref);
		return ref;
	}

	public OrderReference addSelfPredecessor(Object edge)
	{
		checkNotDisposed();
		DefaultOrderReference ref = new DefaultOrderReference((byte) -2, null, 0);
		register(edge, ref);
		return ref;
	}

	public void removeKey(Object edge)
	{
		checkNotDisposed();
		// Drops every reference registered at the edge at once, so a later registration starts a
		// fresh list.
		refMap.set(edge, null);
	}

	private void register(Object edge, DefaultOrderReference entry)
	{
		app.graph.EntryList entries = (app.graph.EntryList) refMap.get(edge);
		if(entries == null)
		{
			entries = new app.graph.EntryList();
			refMap.set(edge, entries);
		}
		// Entries are appended in call order and never merged, so adding the same constraint twice
		// stores it twice.
		entries.add(entry);
	}

}
