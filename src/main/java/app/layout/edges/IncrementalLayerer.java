package app.layout.edges;

import app.algo.ConnectivityUtil;
import app.algo.CycleFinder;
import app.algo.GraphChecker;
import app.algo.GraphCopier;
import app.algo.WeightedLayering;
import app.graph.Graph;
import app.graph.BoolDataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.Cursor;
import app.graph.NodeMap;
import app.layout.layered.BasicLayerer;
import app.util.ComponentHider;
import app.util.EdgeCollector;
import app.util.NodeMapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A layerer that inserts the nodes marked by {@link LayoutConstants#INCREMENTAL_NODES_KEY} into the
 * given layers while keeping the existing layers intact.
 * <p>
 * All other components are layered one after the other by the
 * {@link #setSeparateComponentsLayerer(Layerer) separate components layerer} and merged into the
 * result by the {@link #setComponentsMerger(LayeredComponentsMerger) components merger}.
 */
public class IncrementalLayerer implements Layerer {
  /**
   * The layerer used to layer the separate components.
   */
  private Layerer separateComponentsLayerer = new ComponentLayerer(new BasicLayerer());

  /**
   * The layouter used to assemble to laid out components.
   */
  private LayeredComponentsMerger componentsMerger = new DefaultComponentsMerger();

  /**
   * Tolerance for double calculations during edge compaction.
   */
  private final static double tolerance = 0.001;

  /**
   * Reads optional overrides from the map; keys whose value has the wrong type, or no value, leave
   * the current layerer or merger unchanged.
   */
  void configure(Map p) {
    Object layerer = p.get("IncrementalLayerer.separateComponentsLayerer");
    if (layerer instanceof Layerer) setSeparateComponentsLayerer((Layerer) layerer);

    Object layouter = p.get("IncrementalLayerer.layeredComponentsMerger");
    if (layouter instanceof LayeredComponentsMerger) setComponentsMerger((LayeredComponentsMerger) layouter);
  }

  public void layer(app.layout.Graph g, NodeSequence laneSet, ConstraintProvider owner) {
    // The abort flag is read once, so every loop in this run stops or keeps going on the same
    // value.
    boolean melter = LayoutConstants.ABORT;
    // collect the nodes that are marked for incremental insertion
    BoolDataProvider lowerPortNodes = g.getDataProvider(LayoutConstants.INCREMENTAL_NODES_KEY);
    // Without the incremental-nodes provider nothing is inserted and the given layers stay
    // untouched.
    if (lowerPortNodes == null) return;
    ArrayList movers = new ArrayList(64);
    Cursor nodes = g.nodes();
    while (nodes.ok()) {
      Node n = nodes.node();
      if (lowerPortNodes.getBool(n)) movers.add(n);
      nodes.next();
      if (melter) break;
    }

    Graph tmpGraph = new Graph();
    // The layering works on a copy, so the reversals and pseudo-nodes below never touch g itself.
    GraphCopier.copy(g, tmpGraph);

    // first, separate the graph into a sequence of components
    NodeMap componentIDs = g.createNodeMap();
    int componentCount = ConnectivityUtil.connectedComponents(g, componentIDs);
    int[] sortedComponentIDs = new int[componentCount];
    // Starts as the identity; components touching an existing layer are overwritten with the
    // pseudo component ID below.
    for (int i = 0; i < sortedComponentIDs.length; ++i) sortedComponentIDs[i] = i;

    Node[] dummy = new Node[g.nodeCount()];
    EdgeMap gD, gW;
    EdgeList predEdges;
    NodeMap pcIDs = tmpGraph.createNodeMap();
    Node[] pseudoComponents = new Node[laneSet.size()];
    // The pseudo component takes the ID of the component holding the first node of layer 0; with
    // no layers it is -1, which no real component has.
    int pseudoComponentID = (laneSet.size() > 0)
        ? componentIDs.getInt(laneSet.getLayer(0).getNodes().first()) : -1;

    // insert pseudo-nodes for the previously drawn component
    {
      gD = tmpGraph.createEdgeMap();
      gW = tmpGraph.createEdgeMap();
      predEdges = new EdgeList();
      ListCell it;
      // One pseudo-node per existing layer, chained in layer order so the copy keeps the existing
      // layer sequence.
      for (int i = 0; i < pseudoComponents.length; ++i) {
        Node ps = tmpGraph.createNode();
        pseudoComponents[i] = ps;

        // create the weighted edges to connect the component tmpGraph
        int sumDegree = 0;
        it = laneSet.getLayer(i).getNodes().firstCell();
        while (it != null) {
          // assign the node of the existing layer to the pseudo-node of its layer
          Node m = (Node) it.getInfo();
          sumDegree += m.degree();
          // Nodes of existing layers map to their layer's pseudo-node, so edges to them attach to
          // that pseudo-node.
          dummy[m.index()] = ps;
          sortedComponentIDs[componentIDs.getInt(m)] = pseudoComponentID;
          it = it.succ();
          if (melter) break;
        }
        // Each chain edge gets weight 1 and, as its second value, the summed degree of the nodes
        // in its lower layer.
        if (i > 0) {
          Edge e = tmpGraph.createEdge(pseudoComponents[i - 1], ps);
          predEdges.add(e);
          gW.setInt(e, 1);
          gD.setInt(e, sumDegree);
        }
      }
    }
    // now merge the components that contain nodes of the given layers into the pseudo component
    {
      Cursor it = g.nodes();
      while (it.ok()) {
        Node n = it.node();
        // After this, every node whose component touches an existing layer carries the pseudo
        // component ID.
        if (sortedComponentIDs[componentIDs.getInt(n)] == pseudoComponentID) componentIDs.setInt(n, pseudoComponentID);
        it.next();
        if (melter) break;
      }
    }

    // this arrayList stores the edges that are created for the inserted nodes
    List tmpGraphReversedEdges = new ArrayList(movers.size() + 32);

    // Insert pseudo edges representing the current vertex' connectivity to the current and
    // the previous layer (or pseudo component, respectively)
    {
      Iterator it = movers.iterator();
      while (it.hasNext()) {
        Node n = (Node) it.next();
        // Marked nodes outside the pseudo component are layered later with their own component.
        if (componentIDs.getInt(n) != pseudoComponentID) continue;

        Node cp = tmpGraph.createNode();
        dummy[n.index()] = cp;

        // connect n to its neighbors: examine the n's incoming edges first
        for (Edge e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
          if (melter) break;
          if (e.isSelfLoop()) continue;
          Node dummyIncomingNode = dummy[e.source().index()];
          if (dummyIncomingNode == null) continue;
          Edge ec = dummyIncomingNode.getEdgeTo(cp);
          if (ec == null) {
            ec = tmpGraph.createEdge(dummyIncomingNode, cp);
            tmpGraphReversedEdges.add(ec);
            gD.setInt(ec, 1);
            gW.setInt(ec, 1);
          } else {
            gD.setInt(ec, gD.getInt(ec) + 1);
          }
        }

        // examine the n's outgoing edges next
        for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          if (melter) break;
          if (e.isSelfLoop()) continue;
          Node dummyIncomingNode = dummy[e.target().index()];
          if (dummyIncomingNode == null) continue;
          Edge ec = cp.getEdgeTo(dummyIncomingNode);
          if (ec == null) {
            ec = tmpGraph.createEdge(cp, dummyIncomingNode);
            tmpGraphReversedEdges.add(ec);
            gD.setInt(ec, 1);
            gW.setInt(ec, 1);
          } else {
            gD.setInt(ec, gD.getInt(ec) + 1);
          }
        }
      }
    }

    // Now, the reversal process starts. The edges between the pseudo components weigh more
    // than the inserted edges, so that the inserted edges are preferably reversed.
    EdgeMap tmpGraphNormalEdge;
    {
      EdgeMap edgeWeights = NodeMapFactory.createEdgeMap();
      // Chain edges weigh more than all other edges together (edge count + 1), so breaking cycles
      // prefers reversing the inserted edges.
      int weight = 1 * (tmpGraph.edgeCount() + 1);
      EdgeCursor ec = predEdges.edges();
      while (ec.ok()) {
        edgeWeights.setInt(ec.edge(), weight);
        ec.next();
        if (melter) break;
      }
      for (int i = 0; i < tmpGraphReversedEdges.size(); ++i) {
        Edge e = (Edge) tmpGraphReversedEdges.get(i);
        edgeWeights.setInt(e, 1);
      }
      tmpGraphNormalEdge = NodeMapFactory.createEdgeMap();
      optimizeEdgeWeights(tmpGraph, tmpGraphNormalEdge, edgeWeights);
    }

    // reverse the marked inserted edges while the layers are assigned
    {
      EdgeList finalRevEdges = new EdgeList();
      Iterator it = tmpGraphReversedEdges.iterator();
      while (it.hasNext()) {
        Edge e = (Edge) it.next();
        // Only edges marked for reversal are flipped; chain edges never are, as they are not in
        // the list.
        if (!tmpGraphNormalEdge.getBool(e)) continue;
        tmpGraph.reverseEdge(e);
        finalRevEdges.add(e);
      }

      // Layers are assigned on the now acyclic copy; pcIDs receives the layer of each node.
      WeightedLayering.assignLayers(tmpGraph, pcIDs, gD, gW);

      // finally, restore the direction of the previously reversed edges
      EdgeCursor ec = finalRevEdges.edges();
      while (ec.ok()) {
        Edge e = ec.edge();
        // Flipping back restores the copy's original edge directions after layering.
        tmpGraph.reverseEdge(e);
        ec.next();
        if (melter) break;
      }
    }

    {
      int minCurrentPseudoComponentID = Integer.MAX_VALUE;
      {
        Cursor nodesIt = tmpGraph.nodes();
        while (nodesIt.ok()) {
          // Layer numbers may not start at zero; the minimum becomes the base so positions are
          // relative.
          minCurrentPseudoComponentID = Math.min(minCurrentPseudoComponentID, pcIDs.getInt(nodesIt.node()));
          if (melter) break;
          nodesIt.next();
        }
        // insert empty layers wherever the computed layering places a pseudo component further down
        int offset = 0;
        for (int i = 0; i < pseudoComponents.length; ++i) {
          int posOfPseudoComponent = pcIDs.getInt(pseudoComponents[i]);
          int distDiffs = posOfPseudoComponent - minCurrentPseudoComponentID;
          // If a pseudo-node lands lower than its count of preceding layers, empty layers are
          // inserted before it to keep the gap. E.g. layers at 0, 2 give one empty layer before
          // the second.
          while (distDiffs > offset) {
            laneSet.insertLayer((byte) 0, offset);
            if (melter) break;
            offset++;
          }
          offset++;
          if (melter) break;
        }
      }
      // layer the nodes
      for (int i = 0; i < movers.size(); ++i) {
        Node n = (Node) movers.get(i);
        if (componentIDs.getInt(n) != pseudoComponentID) continue;
        Node pc = dummy[n.index()];
        if (pc != null) {
          int layerPos = pcIDs.getInt(pc) - minCurrentPseudoComponentID;
          // Nodes placed below the last existing layer get new layers appended.
          while (layerPos >= laneSet.size()) {
            laneSet.insertLayer((byte) 0, laneSet.size());
            if (melter) break;
          }
          laneSet.getLayer(layerPos).add(n);
        } else {
          if (laneSet.size() == 0) laneSet.insertLayer((byte) 0, 0);
          laneSet.getLayer(0).add(n);
        }
      }
    }

    // Now, layer each of the other components with the sub-layerer and merge
    // the result into the given layers.
    {
      ComponentHider backgroundGraph
          = new ComponentHider(g, componentIDs);
      for (int i = 0; i < sortedComponentIDs.length; ++i) {
        if (melter) return;
        // The pseudo component was layered above; every other component is layered alone and
        // merged.
        if (sortedComponentIDs[i] == pseudoComponentID) continue;
        backgroundGraph.select(new Integer(sortedComponentIDs[i]));
        NodeSequence componentLayerIDs = laneSet.copy();
        //Sublayout with the specified sub-layouter
        separateComponentsLayerer.layer(g, componentLayerIDs, owner);
        //Merge this layout with the current background layout
        componentsMerger.merge(g, owner, componentLayerIDs, laneSet);
      }
      // The subgraph view is released before the node map it reads is disposed.
      backgroundGraph.dispose();
    }

    g.disposeNodeMap(componentIDs);
  }

  /**
   * Marks in {@code edges} the edges of the graph that have to be reversed to make it acyclic,
   * preferring edges with small weights.
   */
  private static void optimizeEdgeWeights(Graph graph,
                                          EdgeMap edges,
                                          BoolDataProvider pseudo) {
    boolean ye = LayoutConstants.ABORT;
    // An acyclic graph needs no reversals; edges is left unwritten in that case.
    if (GraphChecker.isAcyclic(graph)) {
      return;
    }

    // copy the edge weights and hide the self-loops, which are always marked
    EdgeCollector g64 = new EdgeCollector(graph);
    EdgeMap edgeWeights = NodeMapFactory.createEdgeMap();
    {
      EdgeCursor it = graph.edges();
      while (it.ok()) {
        Edge e = it.edge();
        edgeWeights.setDouble(e, pseudo.getDouble(e));
        edges.setBool(e, false);
        // Self-loops are always marked and hidden so the cycle search ignores them.
        if (e.isSelfLoop()) {
          g64.hide(e);
          edges.setBool(e, true);
        }
        it.next();
        if (ye) break;
      }
    }

    EdgeList insertedEdges = new EdgeList();
    while (true) {
      //Get the set of edges on cycles.
      EdgeList ros;
      // Each round lowers every cycle edge by the smallest weight, so at least one edge is used up
      // and hidden; the loop ends once no cycle remains.
      if ((ros = CycleFinder.findCycleEdges(graph, true)).isEmpty()) {
        break;
      }

      //Get the minimum weight of these edges.
      double delta = Double.MAX_VALUE;
      {
        EdgeCursor it = ros.edges();
        while (it.ok()) {
          double c = edgeWeights.getDouble(it.edge());
          if (c < delta) {
            delta = c;
          }
          it.next();
          if (ye) break;
        }
      }

      //Meliorate weights
      for (EdgeCursor eIt = ros.edges(); eIt.ok(); ) {
        Edge e = eIt.edge();

        //Change the weights
        double weight = edgeWeights.getDouble(e) - delta;
        edgeWeights.setDouble(e, weight);

        // If the weight of the edge is used up, hide the edge.
        if (weight < tolerance) {
          g64.hide(e);
          insertedEdges.add(e);
        }

        eIt.next();
        if (ye) break;
      }
    }

    // bring back every hidden edge that does not close a cycle
    insertedEdges.sort(new EdgeCostComparator(pseudo));
    for (EdgeCursor cIt = insertedEdges.edges(); cIt.ok(); ) {
      Edge e = cIt.edge();
      g64.unhide(e);
      if (!GraphChecker.isAcyclic(graph)) {
        g64.hide(e);
        edges.setBool(e, true);
      }
      cIt.next();
      if (ye) break;
    }

    // Everything, marked edges included, is shown again so the caller sees the full graph.
    g64.unhideAll();
  }

  /**
   * Retrieves the layerer that is used to layer the separate components.
   */
  public Layerer getSeparateComponentsLayerer() {
    return separateComponentsLayerer;
  }

  /**
   * Sets the layerer used to layer the separate components.
   *
   * @param layerer the layerer
   */
  public void setSeparateComponentsLayerer(Layerer layerer) {
    // Null is rejected so layer() can always call the sub-layerer.
    if (layerer == null) throw new IllegalArgumentException();
    separateComponentsLayerer = layerer;
  }

  /**
   * Retrieves the layouter used to merge the layouted components.
   */
  public LayeredComponentsMerger getComponentsMerger() {
    return componentsMerger;
  }

  /**
   * Sets the layouter used to merge the layouted components.
   *
   * @param layouter the layouter
   */
  public void setComponentsMerger(LayeredComponentsMerger layouter) {
    // Null is rejected so layer() can always merge components.
    if (layouter == null) throw new IllegalArgumentException();
    componentsMerger = layouter;
  }
}
