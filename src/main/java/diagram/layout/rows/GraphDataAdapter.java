package diagram.layout.rows;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.edges.ConstraintProvider;
import diagram.layout.layered.edges.EdgeInfo;
import diagram.layout.layered.edges.NodeInfo;

//internal class that serves to adapt a pair of NodeMap and EdgeMap as a
//ConstraintProvider.

final class GraphDataAdapter implements ConstraintProvider{

   NodeMap nodeMap;
   EdgeMap edgeMap;

   /**
    * Keeps references to both maps rather than copying them, so later writes to either map show
    * through this adapter.
    */
   public GraphDataAdapter(NodeMap nodeMap, EdgeMap edgeMap){
	super();
	this.nodeMap       = nodeMap;
	this.edgeMap       = edgeMap;
   }

   /**
    * Values stored in the edge map must be EdgeInfo instances, or this cast throws
    * ClassCastException.
    */
   public EdgeInfo getEdgeInfo(Edge e){
	return (EdgeInfo)edgeMap.get(e);
   }

   public NodeInfo getNodeInfo(Node n){
	return (NodeInfo)nodeMap.get(n);
   }
}
