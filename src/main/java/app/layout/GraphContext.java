/*
 * Keeps a LabelBox and its Bounds as a pair, plus an opaque user object; setting either member of
 * the pair replaces the other so both getters stay consistent.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.LabelBox;

public class GraphContext implements Region
{

	private LabelBox graphWrapper;
	private Bounds graph;

	private Object userData;

	public LabelBox getGraphWrapper()
	{
		return graphWrapper;
	}

	public void setGraphWrapper(LabelBox graphWrapper)
	{
		this.graphWrapper = graphWrapper;
		// The bounds are read from the new wrapper, so a null wrapper fails here.
		graph = graphWrapper.getBounds();
	}

	public Bounds getGraph()
	{
		return graph;
	}

	public void setGraph(Bounds graph)
	{
		this.graph = graph;
		// Any earlier wrapper is dropped and a fresh LabelBox is built around the new bounds.
		graphWrapper = new LabelBox(graph);
	}

	public Object getUserData()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

}
