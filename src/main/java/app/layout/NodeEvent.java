/*
 * Models one sweep event for a node at coordinate x, flagged as the start or end of that node.
 * processEvent keeps a list of open nodes: a call that does not find its node, searching from the
 * tail, appends it. A call that does find it removes it, adds the node to the given cell's node
 * set and grows that cell's bounds by the node's box. Each call also records the cell under the
 * node's index in savedTargetEdges.
 */
package app.layout;

import app.graph.EntryList;
import app.graph.ListCell;
import app.graph.Node;
import app.geom.MathUtil;
import app.table.Fingerprint;

import java.awt.geom.Rectangle2D;

class NodeEvent extends LayoutEvent {
   final Node node;
   boolean begin;

   private static final long SEED = Fingerprint.create(2224947492909242565L, 5249423062994349228L, null).derive(143369105093185L);

    public NodeEvent(Node node, double x, boolean begin) {
        super(x);
        this.node = node;
        this.begin = begin;
    }

    public double getExtent() {
        // A start event reaches past x by the node's width, e.g. x 10 and width 30 give 40; an end
        // event reports x itself.
        return begin ? ((Graph)node.getGraph()).getNodeLayout(node).getWidth() + x : x;
    }

    public String toString() {
        long mask = SEED ^ 0x17c51c6f0c35L;
        return "NodeEvent{node=" + node + ", begin=" + begin + ", x=" + x + '}';
    }

    public void processEvent(EntryList sortedPrequenceOfNodes, EntryList actualSequenceOfNodes, Cell targetEdge, EdgeEvent[][] savedEdges, Cell[] savedTargetEdges) {
        boolean p = Graph.altFlow;
        savedTargetEdges[node.index()] = targetEdge;
        column = (Column) targetEdge;

        for (ListCell cell = sortedPrequenceOfNodes.lastCell();
                cell != null;
                cell = cell.pred()) {
            Node nextNode = (Node)cell.getInfo();
            if (p) {
                return;
            }

            if (nextNode == node) {
                sortedPrequenceOfNodes.removeCell(cell);
                targetEdge.nodes.add(nextNode);
                column = (Column) targetEdge;
                NodeBox size = ((Graph)nextNode.getGraph()).getNodeSize(nextNode);
                double x0 = size.getX();
                double y0 = size.getY();
                double w = size.getWidth();
                double h = size.getHeight();
                MathUtil.union(targetEdge.bounds, new Rectangle2D.Double(x0, y0, w, h), targetEdge.bounds);
                return;
            }

            if (p) {
                break;
            }
        }

        sortedPrequenceOfNodes.add(node);
    }
}
