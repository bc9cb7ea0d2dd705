/*
 * Simplifies each edge's point list in place, ports included, so that only real corners remain;
 * the edge is rewritten only when something was removed.
 */
package yext.layout.orthogonal.routing;


import app.geom.Point;
import app.graph.Edge;
import app.graph.EntryList;
import app.layout.Graph;

/** Cleans the routes: drops bends that repeat a point or lie on a straight run. */
public class PostProcessor {
    public void process(Graph graph) {
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            EntryList path = graph.bendsOf(edges[i]);
            int before = path.size();
            for (int j = 1; j < path.size() - 1;) {
                Point a = (Point) path.get(j - 1);
                Point b = (Point) path.get(j);
                Point c = (Point) path.get(j + 1);
                boolean same = a.x == b.x && a.y == b.y;
                boolean straight = (a.x == b.x && b.x == c.x) || (a.y == b.y && b.y == c.y);
                if (same || straight) {
                    path.remove(j);
                    // Stepping back after a removal rechecks the previous point against its new
                    // neighbour: (0,0),(0,5),(0,5),(0,9) loses both middle points and keeps only
                    // the ports.
                    j = Math.max(1, j - 1);
                } else {
                    j++;
                }
            }
            if (path.size() != before) {
                graph.setPoints(edges[i], path.subList(1, path.size() - 1));
            }
        }
    }
}
