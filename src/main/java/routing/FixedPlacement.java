package routing;

import app.graph.Node;
import app.layout.Graph;

import java.util.List;

/**
 * Centres a node over the mean x of the given in and out ports (mode 0), or keeps it where it is
 * when no ports are given.
 */
class FixedPlacement extends Placement {
    private final byte mode;
    private List inPorts;
    private List outPorts;

    FixedPlacement(byte mode) {
        this.mode = mode;
    }

    void setInPorts(List ports) {
        inPorts = ports;
    }

    void setOutPorts(List ports) {
        outPorts = ports;
    }

    /**
     * A null port list counts as empty. Only x moves: ports at x 10, 30 and 50 centre the node at
     * x 30. Other modes never move the node.
     */
    void place(Graph graph, Node node) {
        double sum = 0;
        int n = 0;
        List[] lists = {inPorts, outPorts};
        for (int k = 0; k < 2; k++) {
            for (int i = 0; lists[k] != null && i < lists[k].size(); i++) {
                sum += ((Anchor) lists[k].get(i)).getX();
                n++;
            }
        }
        if (n > 0 && mode == 0) {
            graph.setCenter(node, sum / n, graph.getCenterY(node));
        }
    }
}
