/*
 * Holds up to three edge traces for one edge (source, original and target), with plain accessors
 * and a text dump.
 */
package yext.layout.orthogonal.mixed;

import app.table.Fingerprint;
import app.graph.Edge;
import app.graph.EdgeList;

class EdgeTraces
{
	public void setSource(Edge edge)
	{
		source = edge;
	}
	
	public Edge getSource()
	{
		return source;
	}
	
	public void setTarget(Edge edge)
	{
		target = edge;
	}
	public Edge getTarget()
	{
		return target;
	}
	public void setOriginal(Edge edge)
	{
		original = edge;
	}
	
	public Edge getOriginal()
	{
		return original;
	}
	

	/**
	 * Returns only the traces that are set, in the order source, original, target, so the array
	 * has 0 to 3 entries. With only original set, it has one.
	 */
	Edge [] asArray()
	{
		EdgeList eList = new EdgeList();
		if (source!=null)
		{
			eList.add(source);			
		}
		if (original!=null)
		{
			eList.add(original);
		}
		if (target !=null)
		{
			eList.add(target);
		}
		return eList.toArray();		
	}
	
	/**
	 * Builds multi-line text with one line per trace. An unset trace is printed by StringBuffer as
	 * "null".
	 */
	public String toString()
	{
		long lkey = lookupKey ^ 0x75ffd86a652cL;
		StringBuffer buff = new StringBuffer();
		buff.append("\n");	
		buff.append("edge contains:");
		buff.append("\n  source trace: ");	
		buff.append(source);	
		buff.append("\n  original trace: ");
		buff.append(original);	
		buff.append("\n  target trace: ");
		buff.append(target);	
		buff.append("\n");	
		return buff.toString();
	}	
	Edge source;
	Edge target;
	Edge original;
	private static final long lookupKey 
		= Fingerprint.register( 6659037995629115063L, -7348274725263540209L, null)
		.nextValue( 42179372948419L);
}
