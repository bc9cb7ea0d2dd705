/*
 * Keeps four per-edge maps (a primary flag, a secondary flag, a mark and an index) in step while
 * the router splits or merges edges, acting as an EdgeChangeListener. An edge may have a dual,
 * found through the EdgeMapper, and the dual's values are carried to the duals of the new edges.
 * On a split every piece inherits the flags and index, but a mark goes to one piece only. On a
 * merge marks are OR-ed, while flags and index come from the first merged edge. Label callbacks do
 * nothing.
 */
package yext.layout.orthogonal.mixed;

import yext.layout.router.EdgeChangeListener;
import yext.layout.router.EdgeLabel;
import yext.layout.router.EdgeMapper;
import app.graph.Edge;
import app.graph.EdgeMap;

public class EdgeDataCopier implements EdgeChangeListener
{
	private EdgeMap primaryFlags;
	private EdgeMap secondaryFlags;
	private EdgeMap markFlags;
	private EdgeMap indexes;
	private EdgeMapper edgeMapper;
	
	public EdgeDataCopier(EdgeMapper edgeMapper, 
								EdgeMap primaryFlags,
								EdgeMap secondaryFlags,
								EdgeMap markFlags,
								EdgeMap indexes)
	{
		this.primaryFlags = primaryFlags;
		this.secondaryFlags = secondaryFlags;
		this.markFlags = markFlags;
		this.indexes = indexes;
		this.edgeMapper = edgeMapper;
	}

	  // EdgeChangeListener interface method
    public void edgeSplit(Edge edge, Edge[] reals)
    {
    	// The original edge's values are read before any piece is written.
    	boolean orgPrimary = primaryFlags.getBool(edge);
    	boolean orgSecondary = secondaryFlags.getBool(edge);
    	boolean orgMark =markFlags.getBool(edge);
    	int orgIndex = indexes.getInt(edge);
    	
        Edge dualOrig = edgeMapper.getDual(edge);
        boolean dualPrimary = (dualOrig !=null && primaryFlags.getBool(dualOrig));
        boolean dualSecondary = (dualOrig !=null && secondaryFlags.getBool(dualOrig));
        boolean dualMark = (dualOrig !=null && markFlags.getBool(edgeMapper.getDual(edge)));
       
        // Declared outside the loop, so after it dual holds the dual of the last piece, and that
        // is where the dual's mark goes.
        Edge dual = null;
        for (int i=0; i<reals.length; i++)
        {
        	Edge current = reals[i];
        	dual = edgeMapper.getDual(current);
		    primaryFlags.set(current,orgPrimary);
		    if (dual != null) primaryFlags.set(dual,dualPrimary);
		    secondaryFlags.set(current,orgSecondary);
		    if (dual != null) secondaryFlags.set(dual,dualSecondary);
		    // The piece's dual gets the index of the split edge, not the index of the split edge's
		    // dual.
		    indexes.set(current,orgIndex);
		    if (dual != null) indexes.set(dual,orgIndex);
        }
        // Marks are not spread over all pieces. Splitting a marked edge into r0, r1, r2 marks only
        // r0, and a marked dual is passed only to the dual of r2.
        if (dualMark && dual != null)
        {
	        markFlags.set(dual,true);	                
        }
	    if (orgMark)
	    {
	    	markFlags.set(reals[0],true);
	    }       
    }

    public void edgesMerged(Edge []reals, Edge position)
    {
    	//marks position if any of the reals is marked,
    	//and the dual of position if any dual of the reals is marked
    	
    	boolean or = false;
    	boolean dualOr = false;
    	Edge dual = null;
    	boolean pineapple;
    	// OR over all merged edges and their duals. An edge without a dual adds nothing to dualOr.
    	for (int i=0; i<reals.length; i++)
    	{
    		Edge current = reals[i];
    		dual = edgeMapper.getDual(current);
    		pineapple = markFlags.getBool(current);    		
    		if (pineapple)
    		{
    			or = true;
    		}
    		
    		if (dual != null && markFlags.getBool(dual))  
    		{
    			dualOr = true;
    		}
    	}
    	// Marks are only ever set here, never cleared, so an already marked position stays marked.
    	if (or)
    	{
            markFlags.set(position,true);
    	}
    	if (dualOr && edgeMapper.getDual(position) != null)
    	{
    		markFlags.set(edgeMapper.getDual(position),true);
    	}
    	
    	
    	//primary and secondary flags and the index are taken
    	//from the first element in reals array
        boolean orPrimary = primaryFlags.getBool(reals[0]);
        boolean orSecondary = secondaryFlags.getBool(reals[0]);
        int orIndex = indexes.getInt(reals[0]);
    	  
        // The dual flags come from reals[0]'s dual and are false when it has none.
        Edge dualRealPrimary = edgeMapper.getDual(reals[0]);
        boolean dualPrimary = dualRealPrimary != null && primaryFlags.getBool(dualRealPrimary);
        boolean dualSecondary = dualRealPrimary != null && secondaryFlags.getBool(dualRealPrimary);
        Edge orOriginalDual = edgeMapper.getDual(position);	                	   
        		
        
	    primaryFlags.set(position,orPrimary);
	    if (orOriginalDual != null) primaryFlags.set(orOriginalDual,dualPrimary);
	    secondaryFlags.set(position,orSecondary);
	    if (orOriginalDual != null) secondaryFlags.set(orOriginalDual,dualSecondary);
	    indexes.set(position,orIndex);
	    // The position's dual gets the same index as position.
	    if (orOriginalDual != null) indexes.set(orOriginalDual,orIndex);
    }
	  
	// EdgeChangeListener interface method
    public void labelsChanged(Edge edge, EdgeLabel labels[], EdgeLabel oldLabels[])
    {
    }
	  
    // EdgeChangeListener interface method
    public void labelsRestored(Edge edge, EdgeLabel labels[], EdgeLabel oldLabels[])
    {
    }
}
