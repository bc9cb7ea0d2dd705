/*
 * Layout stage that runs its child layout and, when enabled at construction, then places only edge
 * labels with a LabelPlacer that reads the "selectionDPKey" data provider.
 */
package app.graph;

import app.layout.Graph;
import app.layout.AbstractLayoutStage;
import app.layout.orthogonal.LabelPlacer;

class SelectionKeyLayout extends AbstractLayoutStage {
	private boolean selectionKeyEnabled;

	SelectionKeyLayout(boolean doLabeling) {
		this.selectionKeyEnabled = doLabeling;
	}

	public boolean canLayout(Graph graph) {
		return canLayoutChild(graph);
	}

	public void doLayout(Graph graph) {
		layoutChild(graph);
		if (this.selectionKeyEnabled) {
			String KEY = "selectionDPKey";

			LabelPlacer placer = new LabelPlacer();
			placer.setMode((byte) 0);
			placer.setPlaceNodeLabels(false);
			placer.setPlaceEdgeLabels(true);

			placer.setSelectionKey(KEY);
			placer.doLayout(graph);

			// The provider under that key is dropped after placement, so it does not carry into
			// later stages.
			graph.removeDataProvider(KEY);
		}
	}
}
