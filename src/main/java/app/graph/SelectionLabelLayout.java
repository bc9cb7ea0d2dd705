/*
 * Layout stage for graphs with group nodes. It marks every edge that touches a group node, runs
 * the child layout, then re-lays out just those edges through the selection store, an
 * OrthogonalEdgeRouter by default. If label selection is enabled, it then re-places only the
 * labels of the marked edges. Flat graphs skip all of this and run only the child. The edge map is
 * lent to the graph under selectionKey for the store's run, and any provider that was there before
 * is put back.
 */
package app.graph;

import app.layout.Graph;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutContext;
import app.layout.orthogonal.OrthogonalEdgeRouter;
import app.layout.grouping.LayoutSnapshot;
import app.layout.orthogonal.LabelPlacer;
import app.util.EdgeCollector;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;

class SelectionLabelLayout extends AbstractLayoutStage {
	private boolean labelSelectionEnabled;
	private LayoutContext selectionStore;
	private Object selectionKey;

	public SelectionLabelLayout() {
		this.labelSelectionEnabled = true;
		this.selectionStore = new OrthogonalEdgeRouter();
		this.selectionKey = LayoutContext.SELECTED_EDGES;
	}

	public boolean isLabelSelectionEnabled() {
		return this.labelSelectionEnabled;
	}

	public void setLabelSelectionEnabled(boolean selection) {
		this.labelSelectionEnabled = selection;
	}

	public Object getSelectionKey() {
		return this.selectionKey;
	}

	public void setSelectionKey(Object theKey) {
		this.selectionKey = theKey;
	}

	public LayoutContext getSelectionStore() {
		return this.selectionStore;
	}

	public void setSelectionStore(LayoutContext store) {
		this.selectionStore = store;
	}

	public boolean canLayout(Graph graph) {
		return true;
	}

	public void doLayout(Graph graph) {
		// A flat graph has no group nodes to mark, so no snapshot or edge map is created.
		if (LayoutSnapshot.isFlat(graph)) {
			layoutChild(graph);
			return;
		}

		LayoutSnapshot snapshot = new LayoutSnapshot(graph);

		EdgeCollector edgeCollector = new EdgeCollector(graph);
		EdgeMap selectedEdges = graph.createEdgeMap();
		boolean selectedEdgesExist = false;

		// mark every edge that touches a group node
		EdgeCursor edgeCursor = graph.edges();
		while (edgeCursor.ok()) {
			Edge edge = edgeCursor.edge();
			if ((snapshot.isGroupNode(edge.source()))
					|| (snapshot.isGroupNode(edge.target()))) {
				selectedEdges.setBool(edge, true);
				edgeCollector.add(edge);
				// Lets the post-layout work be skipped entirely when no edge touches a group node.
				if (!selectedEdgesExist) {
					selectedEdgesExist = true;
				}
			}
			edgeCursor.next();
		}

		layoutChild(graph);

		if (selectedEdgesExist) {
			edgeCollector.finish();
			applySelection(graph, selectedEdges);
			if (this.labelSelectionEnabled) {
				final String SELECTION_KEY = "SELECTED_LABELS";
				// The edge map doubles as the label selection here, so the LabelPlacer limits
				// itself to labels of the marked edges. The key is removed right after placement.
				graph.addDataProvider(SELECTION_KEY, new SelectedLabelsProvider(this, graph,
						selectedEdges));

				LabelPlacer placer = new LabelPlacer();
				placer.setMode((byte) 0);
				placer.setPlaceNodeLabels(false);
				placer.setPlaceEdgeLabels(true);
				placer.setSelectionKey(SELECTION_KEY);
				placer.doLayout(graph);

				graph.removeDataProvider(SELECTION_KEY);
			}
		}

		graph.disposeEdgeMap(selectedEdges);

		snapshot.dispose();
	}

	/**
	 * A null store means nothing is applied. The graph's existing provider under selectionKey is
	 * saved so the caller's own selection survives this run.
	 */
	protected void applySelection(Graph graph, EdgeMap selection) {
		if (this.selectionStore == null) {
			return;
		}
		BoolDataProvider oldKey = null;
		if (this.selectionKey != null) {
			oldKey = graph.getDataProvider(this.selectionKey);
			graph.addDataProvider(this.selectionKey, selection);
		}

		// Scope 2 together with selectionKey points the router at the edge map that was just
		// registered under that key.
		if ((this.selectionStore instanceof OrthogonalEdgeRouter)) {
			OrthogonalEdgeRouter router = (OrthogonalEdgeRouter) this.selectionStore;
			router.setScope((byte) 2);
			router.setSelectionKey(this.selectionKey);
		}

		this.selectionStore.doLayout(graph);

		graph.removeDataProvider(this.selectionKey);

		// Restores the provider that was replaced, so the graph ends as it was before this call.
		if (oldKey != null)
			graph.addDataProvider(this.selectionKey, oldKey);
	}
}
