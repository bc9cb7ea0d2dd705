/*
 * Groups edges that share a group key at one end node. Between setUpGroups and resetGroups it
 * replaces the graph's cost, port, group and layout-descriptor providers with wrappers, and
 * restores them on reset. relocateLabels gives each group a cost and candidate port nodes once;
 * selectGroup tracks the current run's group and clears the copy caches when it changes.
 * placeGroupLabels adds path nodes as candidates or as range-narrowed copies recorded in
 * labelCopies and groupedLabels. layoutGroupLabels writes those copies back onto paths and ranges,
 * then splits candidate groups for paths sharing a start.
 */
package layout.router.polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class LabelGroupRouter extends AbstractCostRule {
  /**
   * Maps each range-narrowed copy made in placeGroupLabels to the node it was made from; cleared
   * together with groupedLabels.
   */
  private final HashMap labelCopies = new HashMap();
  /**
   * Maps a routing path to the copies collectLabelCopies found on it, so fixLabelOverlaps and
   * findLabelCopy can look them up by path.
   */
  private final HashMap groupedLabels = new HashMap();
  /**
   * Edges grouped at their target end; their point lists are disposed on install and again on
   * restore, and the map is null once restored.
   */
  private app.graph.EdgeMap flaggedEdges;
  /**
   * Group of the edge of the latest run, or null when that edge has none.
   */
  private LabelGroup currentGroup;
  private LabelGroup previousGroup;
  /**
   * Set at setup when a source or target group provider exists; gates every group step and the
   * restore.
   */
  private boolean active;
  /**
   * Providers found before the wrappers were installed; null means none was registered, and
   * restoreOriginals then removes the key instead.
   */
  private app.graph.BoolDataProvider savedSourceGroups;
  private app.graph.BoolDataProvider savedTargetGroups;

  private app.graph.BoolDataProvider savedSourceCosts;
  private app.graph.BoolDataProvider savedTargetCosts;

  private app.graph.BoolDataProvider savedSourcePorts;
  private app.graph.BoolDataProvider savedTargetPorts;

  /**
   * Descriptor provider in place before setup; relocateLabels reads the original descriptors from
   * it.
   */
  private app.graph.BoolDataProvider savedLayoutDescriptors;

  protected void setUpGroups(RouteContext context) {
    super.setUpGroups(context);
    app.layout.Graph graph = context.getGraph();
    active =
            (graph.getDataProvider(app.layout.EdgeLabelKeys.SOURCE_GROUP_KEY) != null)
                    || (graph.getDataProvider(app.layout.EdgeLabelKeys.TARGET_GROUP_KEY) != null);
    if (!active) {
      return;
    }
    installGroupLayout();
  }

  protected void resetGroups() {
    if (active) {
      // Runs only when active, since restoreOriginals reads flaggedEdges, which only
      // installGroupLayout sets.
      restoreOriginals();
      clearCaches();
      currentGroup = previousGroup = null;
    }
    super.resetGroups();
  }

  /**
   * Makes three passes over the edges: group assignment into the map registered at GROUP_KEY,
   * flagging of target-grouped edges, then wrapped descriptors for grouped edges.
   */
  private void installGroupLayout() {
    app.layout.Graph graph = getContext().getGraph();
    app.graph.BoolDataProvider sourceGroups =
            graph.getDataProvider(app.layout.EdgeLabelKeys.SOURCE_GROUP_KEY);
    app.graph.BoolDataProvider targetGroups =
            graph.getDataProvider(app.layout.EdgeLabelKeys.TARGET_GROUP_KEY);
    app.graph.EdgeMap em = app.util.NodeMapFactory.createEdgeMap();
    HashMap dm = new HashMap();
    // The map is registered empty and filled by the loop below; the provider is this same object,
    // so it sees every entry set later.
    graph.setDataProvider(LayouterSequence.GROUP_KEY, em);
    app.graph.EdgeList targetGroupEdges = new app.graph.EdgeList();
    for (app.graph.EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      LabelGroup group = null;
      if (sourceGroups != null && sourceGroups.get(edge) != null) {
        Object key = sourceGroups.get(edge);
        // An edge gets a source group only if another out-edge of its source carries the same key.
        // Example: e1 and e2 leave n with key k, and e3 leaves n alone with key j, so e1 and e2
        // are grouped and e3 is not.
        group =
                hasPartnerEdge(edge, key, sourceGroups, true)
                        ? new LabelGroup(edge.getSource(), key, false)
                        : null;
      }
      // Target grouping is tried only when no source group formed, so an edge with partners at
      // both ends joins only its source group.
      if (group == null && targetGroups != null && targetGroups.get(edge) != null) {
        Object key = targetGroups.get(edge);
        group =
                hasPartnerEdge(edge, key, targetGroups, false)
                        ? new LabelGroup(edge.getTarget(), key, true)
                        : null;
        if (group != null) {
          targetGroupEdges.add(edge);
        }
      }
      if (group != null) {
        // equal groups share one instance
        if (dm.containsKey(group)) {
          group = (LabelGroup) dm.get(group);
        } else {
          dm.put(group, group);
        }
        LabelGroup.getEdges(group).add(edge);
        em.set(edge, group);
      }
    }
    flaggedEdges = app.util.NodeMapFactory.createEdgeMap();
    for (app.graph.EdgeCursor ec = targetGroupEdges.cursor(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      // Flagged edges are routed reversed: their point list is reversed here, and restoreOriginals
      // reverses it back afterwards.
      app.layout.Disposer.dispose(graph.getEdgePoints(edge));
      flaggedEdges.setBool(edge, true);
    }
    // The existing providers are saved before they are overwritten below; restoreOriginals needs
    // them to put the graph back.
    savedSourceCosts = graph.getDataProvider(app.layout.EdgeLabelKeys.SOURCE_COST_KEY);
    savedTargetCosts = graph.getDataProvider(app.layout.EdgeLabelKeys.TARGET_COST_KEY);
    savedSourcePorts = graph.getDataProvider(app.layout.PortCandidate.SOURCE_PORT_KEY);
    savedTargetPorts = graph.getDataProvider(app.layout.PortCandidate.TARGET_PORT_KEY);
    savedSourceGroups = sourceGroups;
    savedTargetGroups = targetGroups;
    // Each wrapper receives this router, whose static accessors expose the saved providers and
    // flagged edges.
    graph.setDataProvider(app.layout.EdgeLabelKeys.SOURCE_COST_KEY, new SourceCostProvider(this));
    graph.setDataProvider(app.layout.EdgeLabelKeys.TARGET_COST_KEY, new TargetCostProvider(this));
    graph.setDataProvider(app.layout.PortCandidate.SOURCE_PORT_KEY, new SourcePortProvider(this));
    graph.setDataProvider(app.layout.PortCandidate.TARGET_PORT_KEY, new TargetPortProvider(this));
    graph.setDataProvider(
            app.layout.EdgeLabelKeys.SOURCE_GROUP_KEY, new SourceGroupProvider(this));
    graph.setDataProvider(
            app.layout.EdgeLabelKeys.TARGET_GROUP_KEY, new TargetGroupProvider(this));

    app.graph.EdgeMap layoutDescriptors = app.util.NodeMapFactory.createEdgeMap();
    for (app.graph.EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      LayoutDescriptor descriptor = getContext().getSequence().getDescriptor(edge);
      // Only grouped edges get a FlaggedLayoutDescriptor, which is told whether the edge is
      // flagged; the others keep the sequence's descriptor.
      if (em.get(edge) != null) {
        layoutDescriptors.set(edge, new FlaggedLayoutDescriptor(this, descriptor, edge,
                flaggedEdges.getBool(edge)));
      } else {
        layoutDescriptors.set(edge, descriptor);
      }
    }
    // This is read before the replacement below, so the descriptor provider from before setup is
    // kept.
    savedLayoutDescriptors = LayouterSequence.getDescriptorProvider(graph);
    graph.setDataProvider(
            "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", layoutDescriptors);
  }

  // Whether another edge at the same end carries the same group key.
  private static boolean hasPartnerEdge(
          app.graph.Edge edge, Object key, app.graph.BoolDataProvider dp, boolean sourceSide) {
    // Only other out-edges of the source, or in-edges of the target, are searched; keys are
    // compared by identity, so equal but distinct key objects do not match.
    for (app.graph.EdgeCursor ec = sourceSide ? edge.getSource().outEdges() : edge.getTarget().inEdges(); ec
            .valid(); ec.next()) {
      app.graph.Edge e = ec.edge();
      if (e == edge) {
        continue;
      }
      if (dp.get(e) == key) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each key gets its saved provider back, or is removed when none was saved, so a key that was
   * absent before setup is absent afterwards.
   */
  private void restoreOriginals() {
    app.layout.Graph graph = getContext().getGraph();
    if (savedSourceCosts != null) {
      graph.setDataProvider(app.layout.EdgeLabelKeys.SOURCE_COST_KEY, savedSourceCosts);
      savedSourceCosts = null;
    } else {
      graph.removeDataProvider(app.layout.EdgeLabelKeys.SOURCE_COST_KEY);
    }
    if (savedTargetCosts != null) {
      graph.setDataProvider(app.layout.EdgeLabelKeys.TARGET_COST_KEY, savedTargetCosts);
      savedTargetCosts = null;
    } else {
      graph.removeDataProvider(app.layout.EdgeLabelKeys.TARGET_COST_KEY);
    }
    if (savedSourcePorts != null) {
      graph.setDataProvider(app.layout.PortCandidate.SOURCE_PORT_KEY, savedSourcePorts);
      savedSourcePorts = null;
    } else {
      graph.removeDataProvider(app.layout.PortCandidate.SOURCE_PORT_KEY);
    }
    if (savedTargetPorts != null) {
      graph.setDataProvider(app.layout.PortCandidate.TARGET_PORT_KEY, savedTargetPorts);
      savedTargetPorts = null;
    } else {
      graph.removeDataProvider(app.layout.PortCandidate.TARGET_PORT_KEY);
    }
    if (savedSourceGroups != null) {
      graph.setDataProvider(app.layout.EdgeLabelKeys.SOURCE_GROUP_KEY, savedSourceGroups);
      savedSourceGroups = null;
    } else {
      graph.removeDataProvider(app.layout.EdgeLabelKeys.SOURCE_GROUP_KEY);
    }
    if (savedTargetGroups != null) {
      graph.setDataProvider(app.layout.EdgeLabelKeys.TARGET_GROUP_KEY, savedTargetGroups);
      savedTargetGroups = null;
    } else {
      graph.removeDataProvider(app.layout.EdgeLabelKeys.TARGET_GROUP_KEY);
    }

    if (savedLayoutDescriptors != null) {
      graph.setDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY",
              savedLayoutDescriptors);
      savedLayoutDescriptors = null;
    } else {
      graph.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
    }

    // Must run before flaggedEdges is cleared below; only target-grouped edges have their points
    // disposed a second time.
    for (app.graph.EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      if (flaggedEdges.getBool(edge)) {
        app.layout.Disposer.dispose(graph.getEdgePoints(edge));
      }
    }
    graph.removeDataProvider(LayouterSequence.GROUP_KEY);
    flaggedEdges = null;
  }

  /**
   * A settled group is skipped by later runs, so its cost and candidates come from the first run
   * that contains any of its edges.
   */
  protected void relocateLabels(RouteRun run) {
    super.relocateLabels(run);
    if (!active) {
      return;
    }
    RouteContext context = getContext();
    app.layout.Graph graph = context.getGraph();
    app.graph.BoolDataProvider groups = graph.getDataProvider(LayouterSequence.GROUP_KEY);
    if (groups == null) {
      return;
    }
    // Holds the distinct groups of the run's edges in first-seen order; the set rejects a group
    // already listed.
    List labelGroups = new ArrayList(2);
    Set set = new HashSet();
    for (app.graph.EdgeCursor ec = run.getEdges(); ec.valid(); ec.next()) {
      LabelGroup group = (LabelGroup) groups.get(ec.edge());
      if (group != null && set.add(group)) {
        labelGroups.add(group);
      }
    }
    LayoutDescriptor defaultDescriptor = context.getSequence().getDefaultDescriptor();
    for (Iterator it = labelGroups.iterator(); it.hasNext(); ) {
      LabelGroup group = (LabelGroup) it.next();
      if (LabelGroup.isSettled(group)) {
        continue;
      }
      double cost = 0.0;
      for (int i = 0; i < LabelGroup.getEdges(group).size(); i++) {
        app.graph.Edge edge = (app.graph.Edge) LabelGroup.getEdges(group).get(i);
        boolean flagged = flaggedEdges.getBool(edge);
        // Costs come from the descriptors in place before setup, not from the wrappers; a missing
        // provider or entry falls back to the default descriptor.
        LayoutDescriptor d =
                savedLayoutDescriptors != null
                        ? (LayoutDescriptor) savedLayoutDescriptors.get(edge)
                        : defaultDescriptor;
        if (d == null) {
          d = defaultDescriptor;
        }
        // Flagged edges contribute their source cost and others their target cost, and the group
        // keeps the largest. Example: a flagged edge with source cost 2 and another edge with
        // target cost 5 give 5.
        cost = Math.max(cost, flagged ? d.getSourceCost() : d.getTargetCost());
      }
      LabelGroup.setCost(group, cost);
      for (int i = 0; i < LabelGroup.getEdges(group).size(); i++) {
        app.graph.Edge edge = (app.graph.Edge) LabelGroup.getEdges(group).get(i);
        // Ignored edges add no candidates, though their cost was already counted above.
        if (context.getSequence().isIgnored(edge, graph)) {
          continue;
        }
        LabelSet layout = run.getLabelRuns().getLabelSet(edge);
        if (layout == null || layout.ports == null) {
          continue;
        }
        List ports = layout.ports.toList();
        for (int j = 0; j < ports.size(); j++) {
          PathNode port = (PathNode) ports.get(j);
          RouteData data = port.getRouteData();
          // A port is left out when the edge's target appears in its route data as an excluded
          // source or target, such as the nodes LabelBoxRouter.onRouteStart stores under
          // EXCLUDED_SOURCES.
          if (isExcludedEdge(data, edge.getTarget())) {
            continue;
          }
          group.addCandidate(port);
        }
      }
      LabelGroup.setSettled(group, true);
    }
  }

  protected void selectGroup(RouteRun run) {
    super.selectGroup(run);
    if (!active) {
      return;
    }
    currentGroup =
            (LabelGroup) getContext().getGraph().getDataProvider(LayouterSequence.GROUP_KEY).get(
                    run.getEdge());
    // The caches survive only across consecutive runs with equal groups; the first run, a run
    // without a group, or a change of group clears them.
    if (currentGroup == null || previousGroup == null || !previousGroup.equals(currentGroup)) {
      clearCaches();
    }
    previousGroup = currentGroup;
  }

  private void clearCaches() {
    labelCopies.clear();
    groupedLabels.clear();
  }

  protected void placeLabelsOfSelected(RouteRun run) {
    if (!active) {
      return;
    }
    if (currentGroup != null) {
      placeGroupLabels(run);
    }
  }

  protected void layoutGroupLabels(RouteRun run) {
    if (!active) {
      return;
    }
    // Order matters: copies are written back onto paths and their ranges onto the original nodes
    // before collisions among the group's paths are resolved.
    List groups = collectGroups(run);
    fixLabelOverlaps(groups);
    linkLabelCopies(groups);
    resolveLabelCollisions(run, groups);
  }

  /**
   * Returns each distinct group of the run's edges once, in first-seen order; the list is empty
   * when no group provider is registered.
   */
  private List collectGroups(RouteRun run) {
    Set set = new HashSet();
    List groups = new ArrayList(2);
    app.graph.BoolDataProvider groupProvider =
            getContext().getGraph().getDataProvider(LayouterSequence.GROUP_KEY);
    for (app.graph.EdgeCursor ec = run.getEdges(); ec.valid(); ec.next()) {
      app.graph.Edge edge = ec.edge();
      if (groupProvider != null
              && groupProvider.get(edge) != null
              && set.add(groupProvider.get(edge))) {
        groups.add(groupProvider.get(edge));
      }
    }
    return groups;
  }

  // Puts the originals back in place of their copies on each group path.
  private void fixLabelOverlaps(List groups) {
    for (Iterator it = groups.iterator(); it.hasNext(); ) {
      LabelGroup group = (LabelGroup) it.next();
      for (int i = 0; i < LabelGroup.getEdges(group).size(); i++) {
        app.graph.Edge edge = (app.graph.Edge) LabelGroup.getEdges(group).get(i);
        RoutePath path = getRun().getRoutingPaths().get(edge);
        if (path == null || !groupedLabels.containsKey(path)) {
          continue;
        }
        for (Iterator it2 = ((List) groupedLabels.get(path)).iterator(); it2.hasNext(); ) {
          PathNode origin = (PathNode) it2.next();
          // Nodes listed in groupedLabels are keys of labelCopies, so the lookup yields the node
          // each copy was made from, which takes its index on the path.
          PathNode node = (PathNode) labelCopies.get(origin);
          int pos = path.indexOf(origin);
          path.setNode(pos, node);
          // The following node, if any, is attached to the placed node; the last node on a path
          // has no follower.
          if (path.size() > pos + 1) {
            path.getNode(pos + 1).attach(node);
          }
        }
      }
    }
  }

  /**
   * Candidates that are copies pass their narrowed range to the node they map to in labelCopies;
   * other candidates are left unchanged.
   */
  private void linkLabelCopies(List groups) {
    for (Iterator it = groups.iterator(); it.hasNext(); ) {
      List candidates = LabelGroup.getCandidates((LabelGroup) it.next());
      if (candidates.isEmpty()) {
        continue;
      }
      for (Iterator it2 = candidates.iterator(); it2.hasNext(); ) {
        PathNode candidate = (PathNode) it2.next();
        if (labelCopies.containsKey(candidate)) {
          PathNode origin = (PathNode) labelCopies.get(candidate);
          origin.setRange(candidate.getRange());
        }
      }
    }
  }

  private void resolveLabelCollisions(RouteRun run, List groups) {
    CostModel costModel = getContext().getSequence().getCostModel();
    for (Iterator it = groups.iterator(); it.hasNext(); ) {
      LabelGroup group = (LabelGroup) it.next();
      List paths = new ArrayList(LabelGroup.getEdges(group).size());
      for (int i = 0; i < LabelGroup.getEdges(group).size(); i++) {
        app.graph.Edge edge = (app.graph.Edge) LabelGroup.getEdges(group).get(i);
        RoutePath path = run.getRoutingPaths().get(edge);
        // Edges without a routing path fall back to their label path; edges with neither are left
        // out.
        if (path == null) {
          path = run.getLabelRuns().getLabelPath(edge);
        }
        if (path != null) {
          paths.add(path);
        }
      }
      // handle paths that start at the same node together, until none are left
      while (!paths.isEmpty()) {
        PathNode first = null;
        List<LabelSet> overlappingSets = new ArrayList(paths.size());
        List<RoutePath> overlappingPaths = new ArrayList(paths.size());
        // The first remaining path sets the reference start node. Another path joins it when its
        // start equals that node, or when it shares route data and side and either the side is
        // null or the reference range covers its range.
        for (int i = 0; i < paths.size(); i++) {
          RoutePath path = (RoutePath) paths.get(i);
          PathNode node = path.getNode(0);
          if (first == null) {
            first = node;
            overlappingPaths.add(path);
            overlappingSets.add(run.getLabelRuns().forPath(path));
          } else if (first.equals(node)
                  || (first.getRouteData().equals(node.getRouteData())
                  && first.getSide() == node.getSide()
                  && (first.getSide() == null || first.getRange().covers(node.getRange())))) {
            overlappingSets.add(run.getLabelRuns().forPath(path));
            overlappingPaths.add(path);
          }
        }
        int resolved;
        // Only two or more overlapping label sets are split: groups are taken from the front of
        // the work list and their splits added back until the list is empty.
        if (overlappingSets.size() > 1) {
          app.graph.EntryList cl = new app.graph.EntryList();
          cl.add(new CandidateGroup(overlappingSets, 0, costModel));
          while (!cl.isEmpty()) {
            CandidateGroup candidateGroup = (CandidateGroup) cl.remove(0);
            app.graph.EntryList split = candidateGroup.split();
            int splitCount = split.size();
            if (splitCount > 0) {
              cl.splice(split);
            }
          }
          // resolved counts all remaining paths, so the loop clears everything when the whole
          // remainder overlapped and otherwise drops only the overlapping paths. The reference
          // path is always among those, so each pass removes at least one path. Example: with A, B
          // and C, where only A and B share a start, pass one removes A and B (3 ≠ 2) and pass two
          // clears C (1 = 1).
          resolved = paths.size();
        } else {
          resolved = paths.size();
        }
        if (resolved == overlappingPaths.size()) {
          paths.clear();
        } else {
          paths.removeAll(overlappingPaths);
        }
      }
    }
  }

  /**
   * While the selected group has candidates, any node outside its candidate set costs the
   * settings' label cost; with no group or no candidates the penalty is 0.
   */
  protected double getLabelPenalty(PathNode node) {
    if (currentGroup != null
            && !LabelGroup.getCandidates(currentGroup).isEmpty()
            && !LabelGroup.getCandidateSet(currentGroup).contains(node)) {
      return getRun().getSettings().getCosts().getLabelCost();
    }
    return 0.0;
  }

  protected void addGroupLabels(List settledLabels) {
    if (!active || currentGroup == null) {
      return;
    }
    for (Iterator it = LabelGroup.getCandidates(currentGroup).iterator(); it.hasNext(); ) {
      PathNode node = (PathNode) it.next();
      // Candidates are unlocked before being handed over as settled labels.
      node.setLocked(false);
      settledLabels.add(node);
    }
  }

  private void placeGroupLabels(RouteRun run) {
    RoutePath path = run.getRoutingPaths().get(run.getEdge());
    if (path == null) {
      return;
    }
    // copies receives the original of each path node, and origins maps that original to the node
    // actually on the path, which may be a copy of it.
    List copies = new ArrayList(path.size());
    HashMap origins = new HashMap();
    collectLabelCopies(run, copies, origins);
    for (int i = 0; i < copies.size(); i++) {
      PathNode node = (PathNode) copies.get(i);
      PathNode origin = (PathNode) origins.get(node);
      Candidate own = findLabelCopy(path, origin);
      // Nodes with no candidate on this path, either directly or through a recorded copy, are
      // skipped.
      if (own == null) {
        continue;
      }
      Interval ownRange = own.getRange();
      // When the candidate's range covers the path node's range, the path node itself becomes a
      // candidate. Otherwise a new copy of the original is limited to the candidate's range and
      // mapped back to that original. The group's replace is called with the path node, and the
      // copy is added as a candidate.
      if (ownRange.covers(origin.getRange())) {
        currentGroup.addCandidate(origin);
      } else {
        // narrow a copy to the range found for this path
        PathNode copy = new PathNode(node);
        copy.setRange(ownRange);
        labelCopies.put(copy, node);
        currentGroup.replace(origin);
        currentGroup.addCandidate(copy);
      }
    }
  }

  /**
   * Returns the path's candidate for the node itself, else the candidate of the first copy on that
   * path that labelCopies maps to the node, else null; a path with no recorded copies ends the
   * search at once.
   */
  private Candidate findLabelCopy(RoutePath path, PathNode node) {
    LabelSet labelSet = getRun().getLabelRuns().forPath(path);
    Candidate candidate = labelSet.getCandidate(node);
    if (candidate != null) {
      return candidate;
    }
    // otherwise look for a copy that maps to the given node
    List pathCopies = (List) groupedLabels.get(path);
    for (Iterator it = pathCopies == null ? null : pathCopies.iterator(); it != null && it.hasNext(); ) {
      PathNode copy = (PathNode) it.next();
      if (!labelCopies.get(copy).equals(node)) {
        continue;
      }
      return labelSet.getCandidate(copy);
    }

    return null;
  }

  private void collectLabelCopies(RouteRun run, List copies, HashMap originalsToCopies) {
    RoutePath path = run.getRoutingPaths().get(run.getEdge());
    if (path == null) {
      return;
    }
    for (int i = 0, s = path.size(); i < s; i++) {
      PathNode node = path.getNode(i);
      // Every node's cost is reset to 0, including nodes that are skipped as excluded below.
      node.setCost(0.0);
      RouteData data = node.getRouteData();
      if (run.isExcludedSource(data) || run.isExcludedTarget(data)) {
        continue;
      }
      // A node that is a copy is traced to its original; any other node stands for itself.
      PathNode origin = labelCopies.containsKey(node)
              ? (PathNode) labelCopies.get(node) : node;
      if (node != origin) {
        List list = (List) groupedLabels.get(path);
        if (list == null) {
          list = new ArrayList(3);
          groupedLabels.put(path, list);
        }
        list.add(node);
      }
      // If two path nodes share one original, the map keeps the later node while the list holds
      // the original twice.
      originalsToCopies.put(origin, node);
      copies.add(origin);
    }
  }

  /**
   * A missing list counts as empty, so the node is excluded only if one of the two lists contains
   * it.
   */
  private boolean isExcludedEdge(RouteData data, app.graph.Node node) {
    List sources = getExcludedSources(data);
    if (sources != null && sources.contains(node)) {
      return true;
    }
    List sinks = getExcludedTargets(data);
    return sinks != null && sinks.contains(node);
  }

  private List getExcludedSources(RouteData data) {
    return (List) data.get(RouteKeys.EXCLUDED_SOURCES);
  }

  private List getExcludedTargets(RouteData data) {
    return (List) data.get(RouteKeys.EXCLUDED_TARGETS);
  }

  /**
   * These static accessors let other classes in the package, such as the wrappers built with this
   * router, read its flagged edges and the providers it replaced; each may be null.
   */
  static app.graph.EdgeMap getFlaggedEdges(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.flaggedEdges;
  }

  static app.graph.BoolDataProvider getSavedTargetCosts(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedTargetCosts;
  }

  static app.graph.BoolDataProvider getSavedSourceCosts(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedSourceCosts;
  }

  static app.graph.BoolDataProvider getSavedTargetPorts(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedTargetPorts;
  }

  static app.graph.BoolDataProvider getSavedSourcePorts(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedSourcePorts;
  }

  static app.graph.BoolDataProvider getSavedTargetGroups(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedTargetGroups;
  }

  static app.graph.BoolDataProvider getSavedSourceGroups(LabelGroupRouter labelGroupRouter) {
    return labelGroupRouter.savedSourceGroups;
  }
}
