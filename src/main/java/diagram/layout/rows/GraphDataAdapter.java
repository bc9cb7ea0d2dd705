/*
 * Adapts a node map and an edge map into a ConstraintProvider. Each node lookup except getOutline
 * reads nodeMap, and each edge lookup reads edgeMap, casting the stored value to the type the
 * called method returns. So the stored object has to implement every type asked of it, or the cast
 * throws ClassCastException. The maps are kept by reference, so later changes to them show
 * through.
 */
package diagram.layout.rows;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.edges.ConstraintProvider;
import app.layout.edges.ClassifiedNode;
import app.layout.edges.EdgeConstraints;
import app.layout.edges.EdgeData;
import app.layout.edges.EdgeInfo;
import app.layout.edges.NodeData;
import app.layout.edges.NodeOutline;
import app.layout.edges.PortInfo;
import app.layout.edges.Segment;
import app.layout.edges.StyleInfo;
import diagram.layout.layered.edges.NodeInfo;

//internal class that serves to adapt a pair of NodeMap and EdgeMap as a
//ConstraintProvider.

final class GraphDataAdapter implements ConstraintProvider{

   NodeMap nodeMap;
   EdgeMap edgeMap;

   public GraphDataAdapter(NodeMap nodeMap, EdgeMap edgeMap){
	super();
	this.nodeMap       = nodeMap;
	this.edgeMap       = edgeMap;
   }

   public EdgeInfo getEdgeInfo(Edge e){
	return (EdgeInfo)edgeMap.get(e);
   }

   public NodeInfo getNodeInfo(Node n){
	return (NodeInfo)nodeMap.get(n);
   }

   // the other names of the two lookups that ConstraintProvider declares

   public Segment getSegment(Node n){ return (Segment)nodeMap.get(n); }

   public Segment segmentOf(Node n){ return getSegment(n); }

   public Segment get(Node n){ return getSegment(n); }

   public NodeData getNodeData(Node n){ return (NodeData)nodeMap.get(n); }

   public ClassifiedNode getConstraint(Node n){ return (ClassifiedNode)nodeMap.get(n); }

   /**
    * Ignores both the node and nodeMap, and builds a new NodeOutline from null on each call.
    */
   public NodeOutline getOutline(Node n){ return new NodeOutline(null); }

   public EdgeData getEdgeData(Edge e){ return (EdgeData)edgeMap.get(e); }

   /**
    * Overloads getConstraint(Node) by parameter type: the edge version returns a StyleInfo cast
    * from edgeMap, and getStyle delegates here.
    */
   public StyleInfo getConstraint(Edge e){ return (StyleInfo)edgeMap.get(e); }

   public StyleInfo getStyle(Edge e){ return getConstraint(e); }

   public EdgeConstraints get(Edge e){ return (EdgeConstraints)edgeMap.get(e); }

   public PortInfo portOf(Edge e){ return (PortInfo)edgeMap.get(e); }
}
