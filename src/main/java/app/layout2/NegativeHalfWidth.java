/*
 * Maps a node to minus half its width in its Graph; a width of 40 gives -20.
 */
package app.layout2;

import app.graph.Node;
import app.util.Mapper;
import app.layout.Graph;

public final class NegativeHalfWidth extends Mapper {
        public double getDouble(Object o) {
            final Node n = (Node) o;
            Graph g = (Graph) n.getGraph();
            return -0.5 * g.getWidth(n);
        }
    }
