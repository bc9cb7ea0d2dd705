/*
 * Exposes the polyline edge router's settings as an option set and turns the chosen options into a
 * configured LayouterSequence. buildOptions takes its defaults from a fresh LayouterSequence, and
 * applyOptions maps the same keys back onto another fresh one, so a renamed key or a reordered
 * enum value must change in both places. runRouting applies the options, registers any selection
 * data provider the chosen scope needs, launches the layouter and removes the provider again in a
 * finally block. The two hooked flags carry state from installSelectionHooks to
 * removeSelectionHooks, so those calls must come in pairs with the same option set.
 */
package app.graph;

import app.table.GraphTable;
import app.layout.LayoutContext;
import app.layout.router.polyline.Grid;
import layout.router.polyline.LayouterSequence;
import app.layout.router.polyline.PenaltySettings;
import app.layout.router.polyline.RoutingSettings;
import app.option.OptionDependencies;
import app.option.OptionGroup;
import app.option.OptionItem;
import app.option.OptionSet;

public class PolylineEdgeRouter extends EdgeRouterBase {
	private static final String ROUTER_ID = "POLYLINE_EDGE_ROUTER";

	/**
	 * applyOptions compares option strings against these value constants with equals, so each
	 * value string must stay unique.
	 */
	protected static final String LAYOUT_KEY = "LAYOUT";
	protected static final String SCOPE_KEY = "SCOPE";
	protected static final String SCOPE_ALL_EDGES_VALUE = "SCOPE_ALL_EDGES";
	protected static final String SCOPE_SELECTED_EDGES_VALUE = "SCOPE_SELECTED_EDGES";
	protected static final String SCOPE_NODES_VALUE = "SCOPE_EDGES_AT_SELECTED_NODES";
	protected static final String OPTIMIZATION_STRATEGY_KEY = "OPTIMIZATION_STRATEGY";
	protected static final String STRATEGY_BALANCED_VALUE = "STRATEGY_BALANCED";
	protected static final String STRATEGY_MINIMIZE_BENDS_VALUE = "STRATEGY_MINIMIZE_BENDS";
	protected static final String STRATEGY_MINIMIZE_CROSSINGS_VALUE = "STRATEGY_MINIMIZE_CROSSINGS";
	protected static final String MONOTONIC_RESTRICTION_KEY = "MONOTONIC_RESTRICTION";
	protected static final String MONOTONIC_NONE_VALUE = "MONOTONIC_NONE";
	protected static final String MONOTONIC_HORIZONTAL_VALUE = "MONOTONIC_HORIZONTAL";
	protected static final String MONOTONIC_VERTICAL_VALUE = "MONOTONIC_VERTICAL";
	protected static final String MONOTONIC_BOTH_VALUE = "MONOTONIC_BOTH";
	protected static final String MINIMAL_DISTANCES_KEY = "MINIMAL_DISTANCES";
	protected static final String MINIMAL_EDGE_TO_EDGE_DISTANCE_KEY = "MINIMAL_EDGE_TO_EDGE_DISTANCE";
	protected static final String MINIMAL_NODE_TO_EDGE_DISTANCE_KEY = "MINIMAL_NODE_TO_EDGE_DISTANCE";
	protected static final String MINIMAL_NODE_CORNER_DISTANCE_KEY = "MINIMAL_NODE_CORNER_DISTANCE";
	protected static final String MINIMAL_FIRST_SEGMENT_LENGTH_KEY = "MINIMAL_FIRST_SEGMENT_LENGTH";
	protected static final String MINIMAL_LAST_SEGMENT_LENGTH_KEY = "MINIMAL_LAST_SEGMENT_LENGTH";
	protected static final String GRID_SETTINGS_KEY = "GRID_SETTINGS";
	protected static final String GRID_ENABLED_KEY = "GRID_ENABLED";
	protected static final String GRID_SPACING_KEY = "GRID_SPACING";
	protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";
	protected static final String CONSIDER_EDGE_LABELS_KEY = "CONSIDER_EDGE_LABELS";
	protected static final String ENABLE_REROUTING_KEY = "ENABLE_REROUTING";
	protected static final String MAXIMAL_DURATION_KEY = "MAXIMAL_DURATION";
	protected static final String POLYLINE_ROUTING_KEY = "POLYLINE_ROUTING";
	protected static final String ENABLE_POLYLINE_ROUTING_KEY = "ENABLE_POLYLINE_ROUTING";
	protected static final String PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY = "PREFERRED_POLYLINE_SEGMENT_LENGTH";
	/**
	 * True only when installSelectionHooks added the selected-edges provider itself, so removal
	 * never drops a provider that was on the graph before.
	 */
	private boolean selectedEdgesHooked;
	/**
	 * The same rule as the edges flag, for the selected-nodes provider.
	 */
	private boolean selectedNodesHooked;

	public PolylineEdgeRouter() {
		super("POLYLINE_EDGE_ROUTER");

		setConfigurable(true);
	}

	protected OptionSet buildOptions() {
		OptionSet op = new OptionSet(getName());
		OptionDependencies binder = new OptionDependencies(op);

		// Built only to read default values, and discarded once the options exist.
		LayouterSequence layouter = new LayouterSequence();
		RoutingSettings settings = layouter.getRoutingSettings();
		Grid grid = layouter.getGrid();

		op.addSection(LAYOUT_KEY);

		// The default index is 0 (all edges) when the layouter's scope byte is 0 and 1 (selected
		// edges) for any other byte, so the selected-nodes value at index 2 is never the default.
		byte scope = layouter.getScope();
		op.addEnum(
				SCOPE_KEY,
				new String[] { SCOPE_ALL_EDGES_VALUE,
						SCOPE_SELECTED_EDGES_VALUE, SCOPE_NODES_VALUE },
				scope == 0 ? 0 : 1);

		op.addEnum(
				OPTIMIZATION_STRATEGY_KEY,
				new String[] { STRATEGY_BALANCED_VALUE,
						STRATEGY_MINIMIZE_BENDS_VALUE,
						STRATEGY_MINIMIZE_CROSSINGS_VALUE }, 0);

		// The lookup table turns the layouter's restriction byte into an index into the names,
		// which list horizontal before vertical. Byte 1 gives index 2 (vertical) and byte 2 gives
		// index 1 (horizontal), the inverse of the mapping in applyOptions. A byte outside 0 to 3
		// throws ArrayIndexOutOfBoundsException.
		op.addEnum(
				MONOTONIC_RESTRICTION_KEY,
				new String[] { MONOTONIC_NONE_VALUE, MONOTONIC_HORIZONTAL_VALUE,
						MONOTONIC_VERTICAL_VALUE, MONOTONIC_BOTH_VALUE },
				new int[] { 0, 2, 1, 3 }[settings.getMonotonicRestriction()]);

		OptionGroup distances = new OptionGroup();
		distances.setAttribute("OptionGroup.title", MINIMAL_DISTANCES_KEY);
		distances.addItem(op.addDouble(
				MINIMAL_EDGE_TO_EDGE_DISTANCE_KEY, settings.getMinimalEdgeToEdgeDistance()));
		distances.addItem(op.addDouble(
				MINIMAL_NODE_TO_EDGE_DISTANCE_KEY, layouter.getMinimalNodeToEdgeDistance()));
		distances.addItem(op.addDouble(
				MINIMAL_NODE_CORNER_DISTANCE_KEY, settings.getMinimalNodeCornerDistance()));
		distances.addItem(op.addDouble(MINIMAL_FIRST_SEGMENT_LENGTH_KEY, settings.getMinimalFirstSegmentLength()));
		distances.addItem(op.addDouble(
				MINIMAL_LAST_SEGMENT_LENGTH_KEY, settings.getMinimalLastSegmentLength()));

		OptionGroup gridGroup = new OptionGroup();
		gridGroup.setAttribute("OptionGroup.title", GRID_SETTINGS_KEY);

		// The grid is on by default only if the default layouter already has a grid. Spacing is
		// then taken from that grid, and otherwise it is 10.0.
		OptionItem gridEnabled = gridGroup.addItem(op.addBool(GRID_ENABLED_KEY,
				grid != null));

		OptionItem gridSpacing = gridGroup.addItem(op
				.addDouble(GRID_SPACING_KEY, grid != null ? grid.getSpacing()
						: 10.0D));

		binder.enableOnValue(gridEnabled, Boolean.TRUE, gridSpacing);

		op.addBool(CONSIDER_NODE_LABELS_KEY, layouter.isConsiderNodeLabels());

		op.addBool(CONSIDER_EDGE_LABELS_KEY, layouter.isConsiderEdgeLabels());

		op.addBool(ENABLE_REROUTING_KEY, layouter.isReroutingEnabled());

		// 0 is the default, and applyOptions reads it as no time limit.
		op.addInt(MAXIMAL_DURATION_KEY, 0);

		op.addSection(POLYLINE_ROUTING_KEY);

		// Polyline routing starts enabled regardless of the layouter's own setting, while the
		// default segment length still comes from the layouter.
		OptionItem polylineEnabled = op
				.addBool(ENABLE_POLYLINE_ROUTING_KEY, true);

		OptionItem segmentLength = op.addDouble(
				PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY, layouter.getPreferredPolylineSegmentLength());

		binder.enableOnValue(polylineEnabled, Boolean.TRUE, segmentLength);

		return op;
	}

	/**
	 * A new LayouterSequence is built for each run, so nothing set in an earlier run carries over
	 * and every setting comes from the current option set.
	 */
	protected void runRouting() {
		LayouterSequence layouter = new LayouterSequence();
		OptionSet op = getOptionSet();

		applyOptions(layouter, op);

		GraphTable graph = getGraph();
		installSelectionHooks(graph, op);
		try {
			launchLayouter(layouter);
		} finally {
			// Runs even when launchLayouter throws, so a provider added for this run does not stay
			// on the graph.
			removeSelectionHooks(graph, op);
		}
	}

	// registers selection providers only where the graph has none yet
	protected void installSelectionHooks(GraphTable graph,
			OptionSet op) {
		// Scope holds one value, so at most one branch can run. When the graph already has a
		// selected-edges provider, the method returns without adding one and the flag stays false.
		if (SCOPE_SELECTED_EDGES_VALUE.equals(op.getString(SCOPE_KEY))) {
			this.selectedEdgesHooked = (graph
					.getDataProvider(LayoutContext.SELECTED_EDGES) == null);
			if (this.selectedEdgesHooked) {
				graph.addDataProvider(LayoutContext.SELECTED_EDGES,
						new SelectedEdgesProvider(this, graph));
			} else
				return;
		}
		if (SCOPE_NODES_VALUE.equals(op.getString(SCOPE_KEY))) {
			this.selectedNodesHooked = (graph.getDataProvider(LayoutContext.SELECTED_NODES) == null);
			if (this.selectedNodesHooked)
				graph.addDataProvider(LayoutContext.SELECTED_NODES, new SelectedNodesProvider(this,
						graph));
		}
	}

	/**
	 * Must see the same scope string that installSelectionHooks saw; if the option changed in
	 * between, the provider added earlier would stay on the graph. Clearing the flag makes a
	 * second call a no-op.
	 */
	protected void removeSelectionHooks(GraphTable graph,
			OptionSet op) {
		if (SCOPE_SELECTED_EDGES_VALUE.equals(op.getString(SCOPE_KEY))) {
			if (!this.selectedEdgesHooked)
				return;
			this.selectedEdgesHooked = false;
			graph.removeDataProvider(LayoutContext.SELECTED_EDGES);
		}

		if ((SCOPE_NODES_VALUE.equals(op.getString(SCOPE_KEY)))
				&& (this.selectedNodesHooked)) {
			this.selectedNodesHooked = false;
			graph.removeDataProvider(LayoutContext.SELECTED_NODES);
		}
	}

	protected void applyOptions(LayouterSequence layouter, OptionSet op) {
		String scopeOption = op.getString(SCOPE_KEY);
		// Scope bytes: selected nodes gives 4, all edges gives 0, and any other string, selected
		// edges included, falls through to 2.
		if (SCOPE_NODES_VALUE.equals(scopeOption))
			layouter.setScope((byte) 4);
		else if (SCOPE_ALL_EDGES_VALUE.equals(scopeOption))
			layouter.setScope((byte) 0);
		else {
			layouter.setScope((byte) 2);
		}

		RoutingSettings settings = layouter.getRoutingSettings();
		String strategyOption = op.getString(OPTIMIZATION_STRATEGY_KEY);
		// The bend penalty is always 3.0 and only the crossing penalty varies: 1.0 for balanced,
		// 0.0 when minimizing bends, and 5.0 for minimizing crossings or any unmatched string.
		PenaltySettings factory = settings.getPenaltySettings();
		if (strategyOption.equals(STRATEGY_BALANCED_VALUE)) {
			factory.setBendPenalty(3.0D);
			factory.setCrossingPenalty(1.0D);
		} else if (strategyOption.equals(STRATEGY_MINIMIZE_BENDS_VALUE)) {
			factory.setBendPenalty(3.0D);
			factory.setCrossingPenalty(0.0D);
		} else {
			factory.setBendPenalty(3.0D);
			factory.setCrossingPenalty(5.0D);
		}

		String monotonicOption = op.getString(MONOTONIC_RESTRICTION_KEY);
		// The inverse of the lookup table in buildOptions: both gives 3, horizontal 2, vertical 1,
		// and anything else 0.
		if (monotonicOption.equals(MONOTONIC_BOTH_VALUE))
			settings.setMonotonicRestriction((byte) 3);
		else if (monotonicOption.equals(MONOTONIC_HORIZONTAL_VALUE))
			settings.setMonotonicRestriction((byte) 2);
		else if (monotonicOption.equals(MONOTONIC_VERTICAL_VALUE))
			settings.setMonotonicRestriction((byte) 1);
		else {
			settings.setMonotonicRestriction((byte) 0);
		}

		settings
				.setMinimalEdgeToEdgeDistance(op.getDouble(MINIMAL_EDGE_TO_EDGE_DISTANCE_KEY));
		layouter
				.setMinimalNodeToEdgeDistance(op.getDouble(MINIMAL_NODE_TO_EDGE_DISTANCE_KEY));
		settings.setMinimalNodeCornerDistance(op
				.getDouble(MINIMAL_NODE_CORNER_DISTANCE_KEY));
		settings.setMinimalFirstSegmentLength(op.getDouble(MINIMAL_FIRST_SEGMENT_LENGTH_KEY));
		settings.setMinimalLastSegmentLength(op
				.getDouble(MINIMAL_LAST_SEGMENT_LENGTH_KEY));

		// The grid is anchored at the origin (0, 0) with the chosen spacing. Disabling it sets the
		// grid to null instead of keeping the layouter's default.
		if (op.getBool(GRID_ENABLED_KEY)) {
			double gridSpacing = op.getDouble(GRID_SPACING_KEY);
			Grid grid = new Grid(0.0D, 0.0D, gridSpacing);
			layouter.setGrid(grid);
		} else {
			layouter.setGrid(null);
		}

		layouter.setConsiderNodeLabels(op.getBool(CONSIDER_NODE_LABELS_KEY));
		layouter.setConsiderEdgeLabels(op.getBool(CONSIDER_EDGE_LABELS_KEY));
		layouter.setReroutingEnabled(op.getBool(ENABLE_REROUTING_KEY));
		layouter.setPolylineRoutingEnabled(op.getBool(ENABLE_POLYLINE_ROUTING_KEY));
		layouter
				.setPreferredPolylineSegmentLength(op.getDouble(PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY));

		// a duration of 0 means no time limit
		int duration = op.getInt(MAXIMAL_DURATION_KEY);
		// 9223372036854775807L is Long.MAX_VALUE. Any other value, negative ones included, is
		// multiplied by 1000, so 30 becomes 30000.
		if (duration == 0)
			layouter.setMaximumDuration(9223372036854775807L);
		else
			layouter.setMaximumDuration(duration * 1000);
	}
}
