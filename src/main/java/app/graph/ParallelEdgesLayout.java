/*
 * Runs a parallel-edge router as the only enabled stage of a staged layouter, configured from a
 * user option set. createDefaultOptions builds that set with defaults read from a new
 * ParallelEdgeRouter. runLayout copies the options onto the router and temporarily replaces the
 * graph's affected-edge and master-edge data providers with selection-based ones. It then runs the
 * layout and puts the previous providers back. applySelectionFilters and restoreSelection must see
 * the same option values, because each restore runs only under the condition that caused its
 * backup.
 */
package app.graph;

import app.layout.MultiStageLayouter;
import app.layout.ParallelEdgeRouter;
import app.options.OptionHandler;
import app.table.Fingerprint;
import app.table.GraphTable;
import app.table.SelectionSupport;

public class ParallelEdgesLayout extends EdgeRouterBase {

	private static final String ALGORITHM_NAME = "PARALLEL_EDGES";
	
	
	/**
	 * The scope decides which edges the router handles. ALL_EDGES installs no provider, so the
	 * graph's current affected-edge provider stays in place.
	 */
	protected static final String SCOPE_OPTION = "SCOPE";
	
	protected static final String ALL_EDGES_VALUE = "ALL_EDGES";
	
	protected static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
	
	protected static final String AT_SELECTED_NODES_VALUE = "AT_SELECTED_NODES";
	

	// si activé, les arêtes sélectionnées servent d'arêtes maîtres

	protected static final String USE_SELECTED_AS_MASTER_OPTION = "USE_SELECTED_EDGES_AS_MASTER";
	
	protected static final String CONSIDER_DIRECTION_OPTION = "CONSIDER_EDGE_DIRECTION";
	
	protected static final String ADAPTIVE_LINE_DISTANCE_OPTION = "USE_ADAPTIVE_LINE_DISTANCE";
	protected static final String LINE_DISTANCE_OPTION = "LINE_DISTANCE";
	
	protected static final String JOINS_ENDS_OPTION = "JOINS_ENDS";
	protected static final String JOIN_DISTANCE_OPTION = "JOIN_DISTANCE";
	
	private static final long SEED_KEY = Fingerprint.register(4672550779007619987L, -5296204249949495644L, null).nextValue(41862070590278L);

    public ParallelEdgesLayout() {
        super(ALGORITHM_NAME);
        long key = 0x5ca767823262L ^ SEED_KEY;
    }

	public OptionHandler createDefaultOptions() {
        long key = 0x1d4ed9ef10d6L ^ SEED_KEY;

		OptionHandler globalOptions = new OptionHandler(getName());

		app.options.OptionDependencies helper = new app.options.OptionDependencies(globalOptions);

		ParallelEdgeRouter defaultLayouter = new ParallelEdgeRouter();

		// Index 0 makes ALL_EDGES the default scope.
		globalOptions.addEnum(SCOPE_OPTION, new String[] { ALL_EDGES_VALUE, SELECTED_EDGES_VALUE, AT_SELECTED_NODES_VALUE }, 0);

		globalOptions.addBool(USE_SELECTED_AS_MASTER_OPTION, false);

		globalOptions.addBool(CONSIDER_DIRECTION_OPTION, defaultLayouter.isDirected());
	
		globalOptions.addBool(ADAPTIVE_LINE_DISTANCE_OPTION, defaultLayouter.isAdaptiveLineDistance());
		
		// valeurs proposées de 0 à 50

		globalOptions.addInt(LINE_DISTANCE_OPTION, (int) defaultLayouter.getLineDistance(), 0,
		   			50);

		globalOptions.addBool(JOINS_ENDS_OPTION, defaultLayouter.isJoinEnds());
		// The router's distances are cast to int, which drops any fraction, and are offered in the
		// range 0 to 50.
		globalOptions.addInt(JOIN_DISTANCE_OPTION, (int) defaultLayouter.getJoinDistance(), 0,
				50);

		// Makes JOIN_DISTANCE dependent on JOINS_ENDS being TRUE.
		helper.enableOn(JOINS_ENDS_OPTION, Boolean.TRUE, JOIN_DISTANCE_OPTION);

	
		return globalOptions;
	}

	public void runLayout() {
		// All stages are disabled and then only the port stage is re-enabled, so the run performs
		// only parallel-edge routing. The cast assumes that this port stage is a
		// ParallelEdgeRouter.
		MultiStageLayouter layouter = new ParallelEdgesStagedLayouter(this);

		layouter.disableAllStages();
		layouter.setPortStageEnabled(true);

		OptionHandler commonOptions = getOptionHandler();

		applyOptions((ParallelEdgeRouter) layouter.getPortStage(), commonOptions);

		GraphTable graph = getGraph();
		
		// The providers are swapped before the launch. The finally block puts them back even if
		// the layouter throws.
		applySelectionFilters(graph, commonOptions);
		try {
			launchLayouter(layouter);
		} finally {
			restoreSelection(graph, commonOptions);
		}
	}

	protected void applySelectionFilters(GraphTable graph, OptionHandler commonOptions) {
        long key = 0x3dd94a8f16abL ^ SEED_KEY;

		String scope = commonOptions.getString(SCOPE_OPTION);
		
		// Each replacement first backs up the current provider under the same key, so
		// restoreSelection can put it back.
		if (scope.equals(AT_SELECTED_NODES_VALUE)) {
			app.graph.NodeMap nodeMap = SelectionSupport.selectedNodeMap(graph);
			backupDataProvider(graph, ParallelEdgeRouter.AFFECTED_EDGES_KEY);
			graph.addDataProvider(ParallelEdgeRouter.AFFECTED_EDGES_KEY, new AtSelectedNodesFilter(this, nodeMap));
 		} else if (scope.equals(SELECTED_EDGES_VALUE)) {
			backupDataProvider(graph, ParallelEdgeRouter.AFFECTED_EDGES_KEY);
			graph.addDataProvider(ParallelEdgeRouter.AFFECTED_EDGES_KEY, SelectionSupport.selectedEdgeMap(graph));
		}
		

		// This is independent of scope: SELECTED_EDGES together with this option uses the edge
		// selection for both keys.
		if (commonOptions.getBool(USE_SELECTED_AS_MASTER_OPTION)) {
			backupDataProvider(graph, ParallelEdgeRouter.MASTER_EDGES_KEY);
			graph.addDataProvider(ParallelEdgeRouter.MASTER_EDGES_KEY, SelectionSupport.selectedEdgeMap(graph));
		} 
	}
	
	protected void restoreSelection(GraphTable graph, OptionHandler commonOptions) {
        long key = 0x65bb86405a57L ^ SEED_KEY;

		// Restores in reverse order of installation: master edges first, then affected edges for
		// either selection scope.
		if (commonOptions.getBool(USE_SELECTED_AS_MASTER_OPTION)) {
			restoreDataProvider(graph, ParallelEdgeRouter.MASTER_EDGES_KEY);
		} 
		String scope = commonOptions.getString(SCOPE_OPTION);
		if (scope.equals(AT_SELECTED_NODES_VALUE) || scope.equals(SELECTED_EDGES_VALUE)) {
			restoreDataProvider(graph, ParallelEdgeRouter.AFFECTED_EDGES_KEY);
		}
	}

	protected void applyOptions(ParallelEdgeRouter newLayouter, OptionHandler commonOptions) {
        long key = 0x196205da8bfcL ^ SEED_KEY;

		// Reuse of the existing layout is always switched off, whatever the options say.
		newLayouter.setReuseExistingLayout(false);
	
		newLayouter.setDirected(commonOptions.getBool(CONSIDER_DIRECTION_OPTION));

		newLayouter.setAdaptiveLineDistance(commonOptions.getBool(ADAPTIVE_LINE_DISTANCE_OPTION));
		newLayouter.setLineDistance(commonOptions.getInt(LINE_DISTANCE_OPTION));

		newLayouter.setJoinEnds(commonOptions.getBool(JOINS_ENDS_OPTION));
		newLayouter
			.setJoinDistance(commonOptions.getInt(JOIN_DISTANCE_OPTION));

	}

}
