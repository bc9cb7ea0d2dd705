/*
 * Maps a node to half its height in its Graph; a height of 30 gives 15.
 */
package app.layout2;

import app.graph.Node;
import app.util.Mapper;
import app.layout.Graph;

public final class PositiveHalfHeight extends Mapper {
        public double getDouble(Object o) {
            final Node n = (Node) o;
            Graph g = (Graph) n.getGraph();
            return 0.5 * g.getHeight(n);
        }
    }
