/*
 * Lays out a graph by building a set of fixed edges, keeping the other edges apart while a child
 * layout runs, then undoing its temporary changes and running a follow-up layouter. doLayout
 * drives the process. It substitutes or mirrors data providers and removes marked edges. It adds a
 * super source, a center or dummy hub, and dummy edges, and picks one out-edge per node as a
 * target tree. It traces chains along that tree and, for graphs under 300 nodes, greedily swaps
 * edges while FeasibilityChecker accepts the graph. The helpers share the abort handler in
 * context, which doLayout assigns first, and they pass their results through the fixedList set and
 * EdgeCollector instances that hold the edges outside it.
 */
package routing;

import app.layout.LabelStyle;
import app.layout.EdgeLabelLayout;
import app.layout.PortOrientationHandler;
import app.layout.Disposer;
import app.layout.Graph;
import app.layout.EdgeLabelKeys;
import app.layout.AbstractLayoutStage;
import app.layout.LabelKeys;
import app.layout.LayoutContext;
import app.layout.grouping.DefaultBoundsCalculator;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.GroupLayouter;
import app.layout.grouping.LayoutSnapshot;
import layout.router.polyline.LayouterSequence;
import app.algo.LayoutUtils;
import app.algo.NodeSets;
import app.algo.NodeSorter;
import app.algo.Orientations;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;
import app.util.DataProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CycleAwareLayouter extends AbstractLayoutStage {

	/**
	 * Data-provider key under which setHookProvider installs the final filter; with a null marker
	 * no provider is installed under it.
	 */
	private Object marker;
	/**
	 * Layouter run last by setHookProvider; flags and the marker are pushed into it only when it
	 * is a LayouterSequence.
	 */
	private LayoutContext layouter;
	/**
	 * Abort handler of the current run, assigned at the start of doLayout, so every helper that
	 * polls it must be called from within doLayout.
	 */
	private app.algo.AbortHandler context;

	/**
	 * The default layouter is a LayouterSequence whose first stage gets flags 3; setHookProvider
	 * later sets flags 2 and the marker on the sequence itself.
	 */
	public CycleAwareLayouter() {
		final LayouterSequence layouter = new LayouterSequence();
		layouter.firstStage().setFlags((byte) 3);
		this.layouter = layouter;
		this.marker = LayoutContext.DEFAULT_MARKER;
	}

	/**
	 * Every graph is accepted; a graph that needs preparation is simply handed to layoutChild by
	 * doLayout.
	 */
	public boolean canLayout(final Graph graph) {
		return true;
	}

	/**
	 * Picks, for each node, the outgoing edge with the smallest provider value, keeping the
	 * earlier edge on ties because the comparison is strict. With a provider that yields the same
	 * value for every edge, the first out-edge of each node wins. A node without outgoing edges
	 * contributes null. Distinct nodes contribute distinct edges, so the result holds at most one
	 * out-edge per node.
	 */
	private static app.graph.EdgeList selectMinimumEdges(final app.graph.Graph g, final app.graph.BoolDataProvider bdp) {
		final app.graph.EdgeList result = new app.graph.EdgeList();
		for (app.graph.Cursor nc = g.nodeCursor(); nc.isValid(); nc.next()) {
			final app.graph.Node node = nc.current();
			app.graph.Edge edge = null;
			for (app.graph.EdgeCursor ec = node.outEdges(); ec.isValid(); ec.next()) {
				if (edge == null) {
					edge = ec.current();
				} else {
					if (bdp.getDouble(edge) > bdp.getDouble(ec.current())) {
						edge = ec.current();
					}
				}
			}
			result.add(edge);
		}
		return result;
	}

	/**
	 * Hands every graph edge not contained in set to the collector, so that only the set's edges
	 * stay outside it while feasibility is probed.
	 */
	private static void addNodesOutside(final Graph graph, final EdgeCollector collector, final Set set) {
		for (final app.graph.EdgeCursor ec = graph.edgeCursor(); ec.isValid(); ec.next()) {
			if (!set.contains(ec.current())) {
				collector.collect(ec.current());
			}
		}
	}

	/**
	 * The answer comes only from FeasibilityChecker on the graph as it stands at the call, so
	 * callers change edges just before the call and undo the change just after it; constraints is
	 * null for grouped or large graphs.
	 */
	private boolean checkFeasible(final Graph graph, final Constraints constraints) {
		context.isCancelled();
		return FeasibilityChecker.check(graph, null, constraints);
	}

	/**
	 * In doLayout, tree_edge flags every edge present at the start. Candidates are therefore
	 * original incoming edges, and a sink is a node whose incoming tree edge was added during the
	 * run. Each sink tries to trade its added edge for one of its original edges.
	 */
	private void resolveCycles(final Graph graph, final app.graph.NodeList cycles, final Set tree,
			final app.graph.BoolDataProvider tree_edge, final Constraints constraints) {
		final app.graph.NodeList sinks = new app.graph.NodeList();
		final app.graph.NodeMap nodeToTreeEdges = NodeMapFactory.createNodeMap(); // Map<nodes, EdgeList>
		final app.graph.NodeMap nodeToEdge = NodeMapFactory.createNodeMap(); // Map<nodes, edge>
		for (final app.graph.Cursor nc = cycles.cursor(); nc.isValid(); nc.next()) {
			final app.graph.Node node = nc.current();
			final app.graph.EdgeList nodeEdgeList = new app.graph.EdgeList();
			// marked incoming edges are candidates, an incoming tree edge
			// makes the node a sink
			for (final app.graph.EdgeCursor ec = node.inEdges(); ec.isValid(); ec.next()) {
				final app.graph.Edge edge = ec.current();
				if (tree_edge.getBool(edge)) {
					nodeEdgeList.add(edge);
				} else if (tree.contains(edge)) {
					sinks.add(node);
					nodeToEdge.put(node, edge);
				}
			}
			nodeToTreeEdges.put(node, nodeEdgeList);
		}
		// Every edge outside the tree is held by the collector, so each probe sees the tree with
		// exactly one edge swapped.
		final EdgeCollector first = new EdgeCollector(graph);
		addNodesOutside(graph, first, tree);
		boolean sinkfound = true;
		// Passes repeat while the previous pass made a swap and the run is not cancelled; a sink
		// is dropped once swapped, so it changes its edge at most once.
		while (sinkfound && !context.isCancelled()) {
			sinkfound = false;
			// search for edges that can be moved from outside to the tree
			for (final app.graph.Cursor nc = sinks.cursor(); nc.isValid(); nc.next()) {
				final app.graph.Node node = nc.current();
				final app.graph.Edge sinkEdge = (app.graph.Edge) nodeToEdge.get(node);
				final app.graph.EdgeList nodeEdgeList = (app.graph.EdgeList) nodeToTreeEdges.get(node);
				// try swapping the node's tree edge for one of its candidate
				// edges; the first feasible one replaces it
				for (final app.graph.EdgeCursor ec = nodeEdgeList.cursor(); ec.isValid(); ec.next()) {
					final app.graph.Edge edge = ec.current();
					// Releasing the candidate and collecting the sink edge lets the check see the
					// candidate in place of the sink edge; the sink edge is released again
					// whatever the outcome.
					first.release(edge);
					first.collect(sinkEdge);
					boolean feasible = checkFeasible(graph, constraints);
					first.release(sinkEdge);
					// On success the candidate stays released and joins the tree while the old
					// sink edge is hidden; on failure the candidate returns to the collector.
					if (feasible) {
						tree.add(edge);
						sinks.removeAt(nc);
						graph.hideEdge(sinkEdge);
						sinkfound = true;
						break;
					} else {
						first.collect(edge);
					}
				}
			}
		}
		first.close();
	}

	/**
	 * Tries to make each listed edge start at newSource instead of its current source, and repeats
	 * until a pass changes nothing or the run is cancelled.
	 */
	private void rerouteEdges(final Graph graph, final app.graph.EdgeList edgeList,
			final app.graph.Node newSource, final Set tree, final Constraints constraints) {
		final EdgeCollector first = new EdgeCollector(graph);
		addNodesOutside(graph, first, tree);
		boolean sinkfound = true;
		while (sinkfound && !context.isCancelled()) {
			sinkfound = false;
			// try to let each edge start at newSource instead
			for (final app.graph.EdgeCursor ec = edgeList.cursor(); ec.isValid(); ec.next()) {
				final app.graph.Edge edge = ec.current();
				if (edge.source() != newSource) {
					// The old edge is detached while its replacement exists, so the check sees the
					// edge as already moved; it is reattached before the outcome is used. For
					// example, b->n with newSource s is probed as s->n.
					graph.detachEdge(edge);
					final app.graph.Edge cedge = graph.createEdge(newSource, edge.target());
					final boolean feasible = checkFeasible(graph, constraints);
					graph.attachEdge(edge);
					// A feasible replacement joins the tree and the old edge is hidden; an
					// infeasible replacement is hidden, leaving the old edge as it was.
					if (feasible) {
						tree.add(cedge);
						edgeList.removeAt(ec);
						graph.hideEdge(edge);
						sinkfound = true;
					} else {
						graph.hideEdge(cedge);
					}
				}
			}
		}
		first.close();
	}

	/**
	 * Runs a single greedy pass over the edges flagged in selectedCutEdges that are not yet fixed.
	 * Each one is released from the collector, kept if the graph stays feasible, and collected
	 * again otherwise. Accepted edges stay visible for later checks, so the result depends on edge
	 * order.
	 */
	private void fixEdges(final Graph graph, final Set fixedList,
			final app.graph.BoolDataProvider selectedCutEdges, final Constraints constraints) {
		final app.graph.EdgeList candidates = new app.graph.EdgeList();
		for (final app.graph.EdgeCursor ec = graph.edgeCursor(); ec.isValid(); ec.next()) {
			final app.graph.Edge edge = ec.current();
			if (selectedCutEdges.getBool(edge) && !fixedList.contains(edge)) {
				candidates.add(edge);
			}
		}
		final EdgeCollector collector = new EdgeCollector(graph);
		addNodesOutside(graph, collector, fixedList);
		for (final app.graph.EdgeCursor ec = candidates.cursor(); ec.isValid(); ec.next()) {
			final app.graph.Edge edge = ec.current();
			collector.release(edge);
			final boolean feasible = checkFeasible(graph, constraints);
			if (feasible) {
				fixedList.add(edge);
			} else {
				collector.collect(edge);
			}
		}
		collector.close();
	}

	/**
	 * Substituted providers are installed before layoutChild and put back after it, and temporary
	 * nodes and edges are removed only after layoutSubgraph, so the order of the blocks below
	 * matters.
	 */
	public void doLayout(final Graph graph) {
		// A graph that needs preparation skips all of the work below and goes straight to the
		// child layout.
		if (new Flags().needsPreparation(graph)) {
			layoutChild(graph);
			return;
		}

		context = app.algo.AbortHandler.of(graph);
		// Feasibility work is limited to graphs below 300 nodes; constraints exist only for such
		// graphs that are also not grouped, so constraints can be null while csp is true.
		boolean csp = graph.nodeCount() < 300;
		final Constraints constraints = csp && !LayoutSnapshot.isGrouped(graph) ? new Constraints(graph, null)
				: null;

		final app.graph.BoolDataProvider groupProvider = graph.getDataProvider(GroupingKeys.nodeIdKey);
		if (groupProvider != null) {
			// The wrapper replaces the group provider during layout; the original is put back
			// after layoutSubgraph.
			graph.setDataProvider(GroupingKeys.nodeIdKey, new ProviderWrapper(this, groupProvider));
		}

		// Flags every edge that exists now. Edges created later read false, which lets
		// resolveCycles tell original edges from added ones and lets the end of this method hide
		// every added edge.
		final app.graph.EdgeMap nonExistingEdgeFlagMap = NodeMapFactory.createEdgeMap();
		for (final app.graph.EdgeCursor tmp = graph.edgeCursor(); tmp.isValid(); tmp.next()) {
			nonExistingEdgeFlagMap.setBool(tmp.current(), true);
		}

		final Set cutEdges = new HashSet();
		// cutEdges receives the edges incident to group nodes; mirror is the collector holding
		// those nodes, or null for a grouped graph.
		final EdgeCollector mirror = collectAndDetach(graph, cutEdges);
		final app.graph.EdgeList notOptimizedSelfEdges = new app.graph.EdgeList();
		final app.graph.EdgeMap selectedSelfEdges = NodeMapFactory.createEdgeMap();
		// Edges marked by LayoutUtils.fillEdgeMap are disposed and removed before any layout work
		// and are remembered in notOptimizedSelfEdges.
		LayoutUtils.fillEdgeMap(graph, selectedSelfEdges);
		for (app.graph.EdgeCursor topLevelEdC = graph.edgeCursor(); topLevelEdC.isValid(); topLevelEdC.next()) {
			final app.graph.Edge e = topLevelEdC.current();
			if (selectedSelfEdges.getBool(e)) {
				disposeEdge(e, graph);
				notOptimizedSelfEdges.add(e);
			}
		}
		final app.graph.EdgeMap DUMMY_SELF = NodeMapFactory.createEdgeMap();
		// mark the removed edges
		for (app.graph.EdgeCursor topLevelEdC = notOptimizedSelfEdges.cursor(); topLevelEdC.isValid(); topLevelEdC.next()) {
			DUMMY_SELF.setBool(topLevelEdC.current(), true);
		}
		final app.graph.BoolDataProvider orig = graph.getDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY);
		PortOrientationHandler ori = new PortOrientationHandler();

		// Labels of removed edges are served mirrored through LabelProvider. The original provider
		// returns after layoutChild.
		if (orig != null && !notOptimizedSelfEdges.isEmpty()) {
			ori.mirrorLabels(graph);
			// Each removed edge maps to a copy of its labels turned by rotateLabel.
			final app.graph.KeyedMap tmpMap = NodeMapFactory.createKeyedMap();
			for (app.graph.EdgeCursor topLevelEdC = notOptimizedSelfEdges.cursor(); topLevelEdC.isValid(); topLevelEdC
					.next()) {
				final app.graph.Edge curEdge = topLevelEdC.current();
				tmpMap.put(curEdge, mirror((EdgeLabelLayout[]) orig.get(curEdge)));
			}
			graph.setDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY, new LabelProvider(this, DUMMY_SELF, tmpMap, orig));
		}

		// Compute all sources.
		final app.graph.NodeList sources = new app.graph.NodeList();
		final app.graph.EdgeList sourceDummyEdges = new app.graph.EdgeList();
		// A node without incoming edges looks two steps away, through each neighbour's adjacent
		// nodes, for a node to draw a dummy edge from; with n->a and a adjacent to b, the edge
		// b->n is created. In a directed graph each such edge is hidden and the search goes on, so
		// the node always becomes a source. Otherwise the first edge is kept in sourceDummyEdges
		// and the node is not a source.
		for (final app.graph.Cursor nc = graph.nodeCursor(); nc.isValid(); nc.next()) {
			final app.graph.Node node = nc.current();
			if (node.inDegree() == 0) {
				boolean foundSourceEdge = false;
				for (app.graph.Cursor ac = node.neighbourCursor(); ac.isValid()
						&& !foundSourceEdge; ac.next()) {
					for (final app.graph.Cursor oc = ac.current().adjacentCursor(); oc.isValid()
							&& !foundSourceEdge; oc.next()) {
						final app.graph.Node opposite = oc.current();
						if (opposite != node) {
							final app.graph.Edge edge = graph.createEdge(opposite, node);
							if (Orientations.isDirected(graph)) {
								graph.hideEdge(edge);
							} else {
								sourceDummyEdges.add(edge);
								foundSourceEdge = true;
							}
						}
					}
				}
				if (!foundSourceEdge) {
					sources.add(node);
				}
			}
		}
		final app.graph.Node source;
		// With several sources, a new super source gets an edge to each of them so the rest of the
		// run has one root; with exactly one source, that node is used directly.
		if (sources.size() > 1) {
			source = graph.createNode();
		} else {
			source = sources.first();
		}
		if (sources.size() > 1) {
			for (app.graph.Cursor nc = sources.cursor(); nc.isValid(); nc.next()) {
				final app.graph.Node sinkN = nc.current();
				final app.graph.Edge createdEdge = graph.createEdge(source, sinkN);
			}
		}

		final app.graph.EdgeList targets = selectMinimumEdges(graph, DataProviders.wrap(new Integer(1)));
		final EdgeCollector cutEdgeCollector = new EdgeCollector(graph);
		final Set targetSet = new HashSet(targets);
		// target tree
		for (app.graph.EdgeCursor ec = graph.edgeCursor(); ec.isValid(); ec.next()) {
			final app.graph.Edge edge = ec.current();
			if (!targetSet.contains(edge)) {
				cutEdgeCollector.collect(edge);
			}
		}

		final app.graph.NodeList topologicalList = NodeSorter.sort(graph, true);
		cutEdgeCollector.close();
		// fixedList starts as the target tree and grows through the hub edges, the chains and the
		// greedy passes; it is the set the final filter receives.
		final Set fixedList = new HashSet(targets);
		// search for a "center" node with maximum connectivity
		final app.graph.Node centerNode = findCenterNode(topologicalList);
		// without a suitable center node a dummy node takes its place
		app.graph.Node dummyNode = centerNode == null ? graph.createNode() : null;
		// Every other node is tied to the hub: an existing edge to it is reused, otherwise a new
		// edge is created, and both kinds are fixed. Only the created edges are returned.
		final app.graph.EdgeList dummyEdges = collectNeighbours(centerNode == null ? dummyNode : centerNode,
				topologicalList, graph, fixedList);
		// With a real center, a fresh dummy node hangs off it. Each edge created by
		// collectNeighbours is then probed for replacement by an edge from its source to the dummy
		// node. Without a center, the dummy node already is the hub and this step is skipped.
		if (dummyNode == null && csp && !context.isCancelled()) {
			dummyNode = graph.createNode();
			final app.graph.Edge cedge = graph.createEdge(centerNode, dummyNode);
			fixedList.add(cedge);
			addNodesOutside(graph, cutEdgeCollector, fixedList);
			// try to add edges from outside to dummyNode
			boolean nodeFound = true;
			while (nodeFound && !context.isCancelled()) {
				nodeFound = false;
				for (app.graph.EdgeCursor ec = dummyEdges.cursor(); ec.isValid(); ec.next()) {
					final app.graph.Edge edge = ec.current();
					// The created edge is collected while the edge to dummyNode exists during the
					// check, then released. On success the created edge is hidden and the new edge
					// fixed; on failure the new edge is hidden.
					cutEdgeCollector.collect(edge);
					final app.graph.Edge fedge = graph.createEdge(edge.source(), dummyNode);
					final boolean feasible = checkFeasible(graph, constraints);
					cutEdgeCollector.release(edge);
					if (feasible) {
						graph.hideEdge(edge);
						dummyEdges.removeAt(ec);
						fixedList.add(fedge);
						nodeFound = true;
					} else {
						graph.hideEdge(fedge);
					}
				}
			}
			cutEdgeCollector.close();
		}

		// Chains are traced along the target tree rather than fixedList; applySubgraphs then adds
		// their chord edges to fixedList and removes backward chords from the graph.
		final List CNS = findCycles(graph, targetSet);
		applySubgraphs(graph, notOptimizedSelfEdges, fixedList, CNS);
		if (csp && !context.isCancelled()) {
			// The greedy passes run only for small graphs, stop early on cancellation, and all add
			// to the same fixedList.
			resolveCycles(graph, topologicalList, fixedList, nonExistingEdgeFlagMap, constraints);
			rerouteEdges(graph, sourceDummyEdges, source, fixedList, constraints);
			fixEdges(graph, fixedList, nonExistingEdgeFlagMap, constraints);
		}

		// After the passes, every edge outside fixedList is handed to cutEdgeCollector for the
		// child layout.
		addNodesOutside(graph, cutEdgeCollector, fixedList);
		final app.graph.BoolDataProvider srcPortProvider = graph
				.getDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY);
		final app.graph.BoolDataProvider tarPortProvider = graph
				.getDataProvider(EdgeLabelKeys.TARGET_PORT_KEY);
		// Each port key gets a provider built from DUMMY_SELF and both end providers in opposite
		// order, so the source and target keys mirror each other.
		if ((srcPortProvider != null || tarPortProvider != null)
				&& !notOptimizedSelfEdges.isEmpty()) {
			graph.setDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY, combineProviders(
					DUMMY_SELF, srcPortProvider, tarPortProvider));
			graph.setDataProvider(EdgeLabelKeys.TARGET_PORT_KEY, combineProviders(
					DUMMY_SELF, tarPortProvider, srcPortProvider));
		}
		final app.graph.BoolDataProvider srcBendProvider = graph
				.getDataProvider(EdgeLabelKeys.SOURCE_ANCHOR_KEY);
		final app.graph.BoolDataProvider tarBendProvider = graph
				.getDataProvider(EdgeLabelKeys.TARGET_ANCHOR_KEY);
		if ((srcBendProvider != null || tarBendProvider != null)
				&& !notOptimizedSelfEdges.isEmpty()) {
			graph.setDataProvider(EdgeLabelKeys.SOURCE_ANCHOR_KEY, combineProviders(
					DUMMY_SELF, srcBendProvider, tarBendProvider));
			graph.setDataProvider(EdgeLabelKeys.TARGET_ANCHOR_KEY, combineProviders(
					DUMMY_SELF, tarBendProvider, srcBendProvider));
		}
		// The child layout runs while the substituted providers and the collected edges are in
		// place; the collector is closed right after it.
		layoutChild(graph);
		cutEdgeCollector.close();
		// Each key gets its original provider back, or is removed when none existed, so no
		// substitute outlives layoutChild.
		if (!notOptimizedSelfEdges.isEmpty()) {
			if (srcPortProvider != null) {
				graph.setDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY, srcPortProvider);
			} else {
				graph.removeDataProvider(EdgeLabelKeys.SOURCE_PORT_KEY);
			}
			if (tarPortProvider != null) {
				graph.setDataProvider(EdgeLabelKeys.TARGET_PORT_KEY, tarPortProvider);
			} else {
				graph.removeDataProvider(EdgeLabelKeys.TARGET_PORT_KEY);
			}
			if (srcBendProvider != null) {
				graph.setDataProvider(EdgeLabelKeys.SOURCE_ANCHOR_KEY, srcBendProvider);
			} else {
				graph.removeDataProvider(EdgeLabelKeys.SOURCE_ANCHOR_KEY);
			}
			if (tarBendProvider != null) {
				graph.setDataProvider(EdgeLabelKeys.TARGET_ANCHOR_KEY, tarBendProvider);
			} else {
				graph.removeDataProvider(EdgeLabelKeys.TARGET_ANCHOR_KEY);
			}
			if (orig != null && !notOptimizedSelfEdges.isEmpty()) {
				graph.setDataProvider(LabelKeys.EDGE_LABEL_LAYOUT_KEY, orig);
				ori.restoreLabels(graph);
			}
		}

		// mirror is null for a grouped graph, hence the null-checking close.
		closeIfPresent(mirror);
		layoutSubgraph(graph);

		if (groupProvider != null) {
			graph.setDataProvider(GroupingKeys.nodeIdKey, groupProvider);
		}
		// The marked and backward edges are disposed. Then every edge not flagged at the start,
		// meaning each dummy, hub or reroute edge created during this run that is still present,
		// is hidden before the temporary nodes are removed.
		hideEdges(graph, notOptimizedSelfEdges);
		boolean multipleSourcesExist = false;
		for (app.graph.EdgeCursor ec = graph.edgeCursor(); ec.isValid(); ec.next()) {
			if (nonExistingEdgeFlagMap.getBool(ec.current())) {
				continue;
			}
			graph.hideEdge(ec.current());
		}
		// The super source exists only when there were several sources, so only then is it
		// removed.
		multipleSourcesExist = sources.size() > 1;
		if (multipleSourcesExist) {
			graph.removeNode(source);
		}
		if (dummyNode != null) {
			graph.removeNode(dummyNode);
		}

		// The configured layouter runs last, reading fixedList and cutEdges through a
		// LayoutSnapshotFilter installed under the marker key.
		setHookProvider(graph, new LayoutSnapshotFilter(this, fixedList, cutEdges));

		if (constraints != null) {
			constraints.apply();
		}
	}

	/**
	 * Returns a new array of the same length holding each label turned by rotateLabel; the input
	 * array is not written.
	 */
	private static EdgeLabelLayout[] mirror(final EdgeLabelLayout[] labelLayouts) {
		final EdgeLabelLayout[] tmpLayout = new EdgeLabelLayout[labelLayouts.length];
		for (int i = 0; i < labelLayouts.length; i++) {
			tmpLayout[i] = rotateLabel(labelLayouts[i]);
		}
		return tmpLayout;
	}

	/**
	 * Builds a new layout with the same text and a copied style. A flip on X adds flag 1,
	 * otherwise a flip on Y adds flag 2. An oriented style adds orientation flag 32 when flipped,
	 * or else 16 when aligned. An angle grows by π without wrapping, so π/2 becomes 3π/2 and 3π/2
	 * becomes 5π/2.
	 */
	private static EdgeLabelLayout rotateLabel(final EdgeLabelLayout lay) {
		final LabelStyle label_style = lay.getStyle();
		final LabelStyle clone_style = new LabelStyle(label_style);
		if (label_style.isFlipX()) {
			clone_style.addFlag((byte) 1);
		} else if (label_style.isFlipY()) {
			clone_style.addFlag((byte) 2);
		}
		if (label_style.hasOrientation()) {
			if (label_style.isFlipped()) {
				clone_style.addOrientationFlag((byte) 32);
			} else if (label_style.isAligned()) {
				clone_style.addOrientationFlag((byte) 16);
			}
		}
		if (label_style.hasAngle()) {
			final double angle = label_style.getAngle();
			clone_style.setAngle(angle + Math.PI);
		}
		return new EdgeLabelLayout(lay.getText(), clone_style);
	}

	/**
	 * Passes a and b to CombinedProvider in swapped order, so a call with (src, tar) builds
	 * CombinedProvider(o, tar, src).
	 */
	private static app.graph.BoolDataProvider combineProviders(final app.graph.BoolDataProvider o,
			final app.graph.BoolDataProvider a, final app.graph.BoolDataProvider b) {
		return new CombinedProvider(o, b, a);
	}

	/**
	 * Counts, for each node, the adjacent nodes that also lie in the list and keeps the node with
	 * the highest count.
	 */
	private app.graph.Node findCenterNode(final app.graph.NodeList topLevelNodes) {
		int bestConnectivity = 0;
		app.graph.Node bestSuitable = null;
		final Set ingnoredSet = new HashSet(topLevelNodes);
		for (final app.graph.Cursor nc = topLevelNodes.cursor(); nc.isValid(); nc.next()) {
			final app.graph.Node node = nc.current();
			int connectivity = 0;
			for (app.graph.Cursor ac = node.adjacentCursor(); ac.isValid(); ac.next()) {
				if (ingnoredSet.contains(ac.current())) {
					connectivity++;
				}
			}
			// Ties go to the larger out-degree (degree minus in-degree); when that is also equal,
			// the earlier node stays.
			if (bestSuitable == null || connectivity > bestConnectivity
					|| connectivity == bestConnectivity
					&& node.degree() - node.inDegree() > bestSuitable.degree() - bestSuitable.inDegree()) {
				bestSuitable = node;
				bestConnectivity = connectivity;
			}
		}
		// The best count must reach half of the other nodes: with 9 nodes the threshold is 4, with
		// 10 nodes it is 4.5, so 5 are needed. An empty list gives a null result as well.
		if (bestConnectivity < (topLevelNodes.size() - 1) * 0.5) {
			return null;
		} else {
			return bestSuitable;
		}
	}

	private app.graph.EdgeList collectNeighbours(final app.graph.Node centerNode,
			final app.graph.NodeList topLevelNodes, final Graph graph, final Set fixedList) {
		final app.graph.EdgeList edgeList = new app.graph.EdgeList();
		for (app.graph.Cursor nc = topLevelNodes.cursor(); nc.isValid(); nc.next()) {
			final app.graph.Node node = nc.current();
			if (!node.equals(centerNode)) {
				app.graph.Edge edge = node.edgeTo(centerNode);
				if (edge == null) {
					edge = graph.createEdge(node, centerNode);
					edgeList.add(edge);
				}
				fixedList.add(edge);
			}
		}
		return edgeList;
	}

	/**
	 * Builds one ordering per chain of nodes linked by edges of the set. Each chain starts at an
	 * unvisited simple node, walks forward along outgoing set edges, then walks backward along
	 * incoming ones, and finally records the chord edges among the chain's nodes.
	 */
	private List findCycles(final Graph graph, final Set fixedList) {
		final List CNS = new ArrayList();
		final Set visited = new HashSet();
		for (app.graph.Cursor nc1 = graph.nodeCursor(); nc1.isValid(); nc1.next()) {
			final app.graph.Node node = nc1.current();
			// The break lets the body run at most once per start node; it runs only for a node
			// that is unvisited and simple.
			for (app.graph.Node next = node; visited.add(next) && isSimple(next, fixedList);) {
				final NodeOrdering nodeList = new NodeOrdering(next);
				if (countOutgoing(next, fixedList) > 0) {
					app.graph.Node v = findOutgoingIn(next, fixedList).target();
					// The forward walk stops at a node with no outgoing set edge, a non-simple
					// node or a visited node; that end node is still added.
					while (countOutgoing(v, fixedList) > 0 && isSimple(v, fixedList) && !visited.contains(v)) {
						visited.add(v);
						nodeList.addNode(v);
						v = findOutgoingIn(v, fixedList).target();
					}
					nodeList.addNode(v);
					// Only an end without an outgoing set edge is marked visited here; an end that
					// stopped the walk for another reason stays unvisited.
					if (countOutgoing(v, fixedList) == 0) {
						visited.add(v);
					}
				}
				if (countIncoming(next, fixedList) > 0) {
					// addNode puts the successors in front, so the predecessors go behind the start
					app.graph.Node v = findIncomingIn(next, fixedList).source();
					while (countIncoming(v, fixedList) > 0 && isSimple(v, fixedList) && !visited.contains(v)) {
						visited.add(v);
						nodeList.getNodes().add(v);
						v = findIncomingIn(v, fixedList).source();
					}
					nodeList.getNodes().add(v);
					if (countIncoming(v, fixedList) == 0) {
						visited.add(v);
					}
				}
				final app.graph.NodeList lstNodes = nodeList.getNodes();
				// Chords are incident edges outside fixedList whose other end lies in the same
				// ordering; addEdge is called for such an edge once from each of its ends.
				final Set ingnoredSet = new HashSet(lstNodes);
				for (final app.graph.Cursor nc = lstNodes.cursor(); nc.isValid(); nc.next()) {
					final app.graph.Node curNode = nc.current();
					for (app.graph.EdgeCursor ec = curNode.incidentEdges(); ec.isValid(); ec.next()) {
						if (!fixedList.contains(ec.current())
								&& ingnoredSet.contains(ec.current().opposite(curNode))) {
							nodeList.addEdge(ec.current());
						}
					}
				}
				// Every start node that passes the test yields an ordering, even one holding a
				// single node and no edges.
				CNS.add(nodeList);
				break;
			}
		}
		return CNS;
	}

	/**
	 * A node is simple when it has fewer than two set edges in each direction. In doLayout the set
	 * is targetSet, which holds at most one out-edge per node, so only the incoming count can make
	 * a node non-simple.
	 */
	private static boolean isSimple(final app.graph.Node node, final Set edges) {
		return countOutgoing(node, edges) < 2 && countIncoming(node, edges) < 2;
	}

	private static int countOutgoing(final app.graph.Node node, final Set edges) {
		int obEdges = 0;
		for (final app.graph.EdgeCursor ec = node.outEdges(); ec.isValid(); ec.next()) {
			if (edges.contains(ec.current())) {
				obEdges++;
			}
		}
		return obEdges;
	}

	private static int countIncoming(final app.graph.Node node, final Set edges) {
		int ibEdges = 0;
		for (final app.graph.EdgeCursor ec = node.inEdges(); ec.isValid(); ec.next()) {
			if (edges.contains(ec.current())) {
				ibEdges++;
			}
		}
		return ibEdges;
	}

	/**
	 * Returns the first outgoing edge in the set, or null; findCycles calls this and
	 * findIncomingIn only after the matching count is above zero.
	 */
	private static app.graph.Edge findOutgoingIn(final app.graph.Node node, final Set edges) {
		for (final app.graph.EdgeCursor ec = node.outEdges(); ec.isValid(); ec.next()) {
			if (edges.contains(ec.current())) {
				return ec.current();
			}
		}
		return null;
	}

	private static app.graph.Edge findIncomingIn(final app.graph.Node node, final Set edges) {
		for (final app.graph.EdgeCursor ec = node.inEdges(); ec.isValid(); ec.next()) {
			if (edges.contains(ec.current())) {
				return ec.current();
			}
		}
		return null;
	}

	/**
	 * For each chain, every chord becomes a node of a new conflict graph and an edge of cutGraph.
	 * A chord pointing backward along the ordering is also disposed and added to notOptimized.
	 */
	private void applySubgraphs(final Graph graph, final app.graph.EdgeList notOptimized, final Set cutGraph,
			final List CNS) {
		for (final Iterator iterator = CNS.iterator(); iterator.hasNext();) {
			final NodeOrdering circleNodes = (NodeOrdering) iterator.next();
			final app.graph.Graph subGraph = new app.graph.Graph();
			// bColl[i] lists the chords whose span covers position i of the ordering.
			final app.graph.EdgeList[] bColl = new app.graph.EdgeList[circleNodes.getNodes().size()];
			final Map parentChild = new HashMap();
			final Map childParent = new HashMap();
			for (app.graph.EdgeCursor edC = circleNodes.getEdges().cursor(); edC.isValid(); edC.next()) {
				final app.graph.Node curN = subGraph.createNode();
				parentChild.put(curN, edC.current());
				childParent.put(edC.current(), curN);
				int sIdx = circleNodes.indexOfNode(edC.current().source());
				int tIdx = circleNodes.indexOfNode(edC.current().target());
				final app.graph.Edge currentEdge = edC.current();
				// A backward chord is removed from the graph and its indices are swapped so that
				// its span is always walked from low to high.
				if (sIdx > tIdx) {
					// reverse indices
					disposeEdge(currentEdge, graph);
					notOptimized.add(currentEdge);
					final int tmp = sIdx;
					sIdx = tIdx;
					tIdx = tmp;
				}
				final Set curE = new HashSet();
				// Links the current chord to each earlier chord on its span that neither starts at
				// its start nor ends at its end, once each through curE. With ordering a,b,c,d,
				// chord a->c covers 0..2 and b->d covers 1..3, so at positions 1 and 2 one link
				// from b->d to a->c is made.
				for (int i = sIdx; i <= tIdx; i++) {
					if (bColl[i] != null) {
						for (app.graph.EdgeCursor ec = bColl[i].cursor(); ec.isValid(); ec.next()) {
							if (curE.add(ec.current())
									&& circleNodes.indexOfNode(ec.current().source()) != sIdx
									&& circleNodes.indexOfNode(ec.current().target()) != tIdx) {
								subGraph.createEdge(curN, (app.graph.Node) childParent.get(ec.current()));
							}
						}
					}
					if (bColl[i] == null) {
						bColl[i] = new app.graph.EdgeList();
					}
					bColl[i].add(currentEdge);
				}
			}
			for (final app.graph.Cursor nc = NodeSets.nodesOf(subGraph).cursor(); nc.isValid(); nc.next()) {
				cutGraph.add(parentChild.get(nc.current()));
			}
		}
	}

	private static void hideEdges(final Graph graph, final app.graph.EdgeList edges) {
		// A null or empty list does nothing.
		if (edges == null || edges.isEmpty()) {
			return;
		}
		for (app.graph.EdgeCursor ec2 = edges.cursor(); ec2.isValid(); ec2.next()) {
			disposeEdge(ec2.current(), graph);
		}
	}

	private static void disposeEdge(final app.graph.Edge edge, final Graph graph) {
		// The edge's disposer is fetched and disposed before the edge is removed from the graph.
		Disposer.dispose(graph.getEdgeDisposer(edge));
		graph.removeEdge(edge);
	}

	/**
	 * Only for an ungrouped graph: records the edges incident to each group node found by a
	 * LayoutSnapshot, collects those nodes, and restores the snapshot. Returns null for a grouped
	 * graph, so callers must check for null.
	 */
	private static EdgeCollector collectAndDetach(final Graph graph, final Set nonExistingEdges) {
		EdgeCollector mirror = null;
		if (!LayoutSnapshot.isGrouped(graph)) {
			mirror = new EdgeCollector(graph);
			final LayoutSnapshot layoutFilter = new LayoutSnapshot(graph);
			for (app.graph.Cursor nc = graph.nodeCursor(); nc.isValid(); nc.next()) {
				if (layoutFilter.isGroupNode(nc.current())) {
					for (app.graph.EdgeCursor mec = nc.current().incidentEdges(); mec.isValid(); mec.next()) {
						nonExistingEdges.add(mec.current());
					}
					mirror.collect(nc.current());
				}
			}
			layoutFilter.restore();
		}
		return mirror;
	}

	private static void closeIfPresent(final EdgeCollector edges) {
		if (edges != null) {
			edges.close();
		}
	}

	/**
	 * Lays out groups without auto-sizing, using DefaultBoundsCalculator insets; subclasses may
	 * replace this step.
	 */
	protected void layoutSubgraph(final Graph graph) {
		final GroupLayouter layouter = new GroupLayouter(GroupLayouter.KEY);
		layouter.setAutoSize(false);
		layouter.setInsets(new DefaultBoundsCalculator());
		layouter.doLayout(graph);
	}

	/**
	 * Installs provider under the marker key for the duration of the layouter run and then puts
	 * back the provider found there before, or leaves the key empty if there was none.
	 */
	protected void setHookProvider(final Graph graph, final app.graph.BoolDataProvider provider) {
		app.graph.BoolDataProvider originalEdges = null;
		if (marker != null) {
			originalEdges = graph.getDataProvider(marker);
			graph.setDataProvider(marker, provider);
		}
		if (layouter instanceof LayouterSequence) {
			final LayouterSequence layouterSequence = (LayouterSequence) layouter;
			layouterSequence.setFlags((byte) 2);
			layouterSequence.setMarker(marker);
		}
		layouter.doLayout(graph);
		graph.removeDataProvider(marker);
		if (originalEdges != null) {
			graph.setDataProvider(marker, originalEdges);
		}
	}

	public LayoutContext getLayouter() {
		return layouter;
	}

	public void setLayouter(final LayoutContext moduleLayout) {
		// A layouter that is not a LayouterSequence runs in setHookProvider without the flags and
		// the marker being set.
		layouter = moduleLayout;
	}

	public Object getMarker() {
		return marker;
	}

	public void setMarker(final Object marker1) {
		// A null marker stops setHookProvider from installing the filter provider.
		marker = marker1;
	}
}
