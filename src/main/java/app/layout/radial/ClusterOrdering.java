/*
 * Supplies a node order grouped by cluster, built on the first call to order and then cached. An
 * organic layout with clustering runs on a GraphCopy, and each original node is mapped to its
 * copy's center. Those centers go to OrderingHelper.assignClusters together with clusterIds, whose
 * integer values are then read back as cluster ids. Nodes are bucketed by id in a TreeMap, so
 * clusters come out in ascending id order. Each bucket is sorted by NodeOrderComparator before it
 * is appended, and the ids stay readable through getClusterIds and clusterIdsOf.
 */
package app.layout.radial;

import app.layout.Graph;
import app.layout.organic.OrganicLayouter;
import app.layout.GraphCopy;
import app.geom.Point;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.algo.OrderProvider;
import app.algo.OrderingHelper;
import app.util.NodeMapFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Orders the nodes of a graph cluster by cluster. The clusters
 * are computed from an organic layout of a copy of the graph.
 */
class ClusterOrdering implements OrderProvider {
    private NodeList ordering;
    private byte strength;
    private Graph graph;
    /**
     * Cluster threshold handed to the organic layouter; at 0.2 or below it also lowers the maxdeg
     * argument passed to the cluster assignment from 100 to 20.
     */
    private double threshold = 0.5;
    private Map clusters;
    private NodeMap clusterIds;

    ClusterOrdering(Graph graph, byte strength) {
      this.strength = strength;
      this.clusterIds = NodeMapFactory.create();
      this.graph = graph;
    }

    ClusterOrdering(Graph graph, byte strength,
        double threshold) {
      this(graph, strength);
      this.threshold = threshold;
    }
  
  /**
   * Returns the nodes ordered cluster by cluster; the ordering
   * is computed on first use.
   * @param v ignored
   * @return all nodes, ordered
   */
  public Cursor order(app.graph.Graph v) {
      // Clustering runs once per instance, so later changes to the graph are not reflected in the
      // cached ordering.
      if(ordering == null)
        ordering = buildOrdering();

      return ordering.nodes();
    }

    NodeMap getClusterIds() {
        return clusterIds;
      }

  private NodeList buildOrdering() {
    int GUARD = CircularLayouterBase.GUARD;

    this.clusters = clusterNodes();
    NodeList ol = new NodeList();

    for(Iterator ci = this.clusters.keySet().iterator(); ci.hasNext(); ) {
      ArrayList c = (ArrayList) this.clusters.get(ci.next());
      // Within a cluster, nodes go by ascending degree and ties by descending index, while
      // clusters follow the TreeMap's ascending key order.
      Collections.sort(c, new NodeOrderComparator(this));
      ol.addAll(c);
      if(GUARD != 0) break;
    }

    return ol;
  }

    /**
     * Into which cluster a node belongs. The clusters are
     * obtained via the organic layout algorithm.
     */
    private Map clusterNodes() {
      int GUARD = CircularLayouterBase.GUARD;

        NodeMap belongsTo = NodeMapFactory.create();

        // The organic layout runs on the copy, and only the copies' centers, found through
        // getCopy, are read back.
        GraphCopy gc = new GraphCopy(graph);
        
        OrganicLayouter ol = new OrganicLayouter();
        ol.setDeterministic(true);
        ol.setClustering(true);
        ol.setClusterThreshold(this.threshold);
        ol.doLayout(gc);
        

        for(Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
  	  Node n = nc.node();
          belongsTo.set
            (n, gc.getCenter(gc.getCopy(n)));
          if(GUARD != 0) break;
        }

      int maxdeg = (threshold <= 0.2) ? 20 : 100;
  OrderingHelper.assignClusters
      (graph, this.clusterIds, 
           belongsTo, strength,
       10,
       maxdeg,
           new Point[10]);

        // Replaces any earlier map; keys are boxed cluster ids, and a list is created the first
        // time an id is seen.
        this.clusters = new TreeMap();

        for(Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
          Node n = nc.node();
          int cl = this.clusterIds.getInt(n);
          Integer key = cl;        
          if(this.clusters.get(key) == null)
            this.clusters.put(key, new ArrayList());
                        
          ((ArrayList)this.clusters.get
    	    (key)).add(n);
          if(GUARD != 0) break;
        }
        
        return this.clusters;
        
    }

    static NodeMap clusterIdsOf(ClusterOrdering ordering) {
      return ordering.clusterIds;
    }
}
