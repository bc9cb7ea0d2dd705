/*
 * Runs the organic layouter in deterministic mode on two small graphs. The first is a six-node
 * ring with two chords, all stacked at the origin, which must end with no overlapping boxes and
 * with linked nodes closer on average than unlinked ones. The second checks that a group node's
 * box ends up strictly around its two children and that an outside node stays clear of them.
 */
package app.layout.organic;

import app.graph.Node;
import app.layout.Graph;
import app.layout.NodeBox;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrganicLayouterTest {

    /**
     * Centre-to-centre Euclidean distance.
     */
    private static double distance(Graph g, Node a, Node b) {
        double dx = g.getCenterX(a) - g.getCenterX(b);
        double dy = g.getCenterY(a) - g.getCenterY(b);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Strict comparisons, so boxes that only touch do not count as overlapping.
     */
    private static boolean overlap(NodeBox a, NodeBox b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    @Test
    public void ringWithChordsSpreadsWithoutOverlapAndKeepsNeighboursClose() {
        Graph g = new Graph();
        Node[] n = new Node[6];
        for (int i = 0; i < 6; i++) {
            n[i] = g.createNode();
            g.setSize(n[i], 30, 30);
            // Every node starts at the same point, so the layouter itself must pull them apart for
            // the overlap checks to pass.
            g.setLocation(n[i], 0, 0);
        }
        boolean[][] adj = new boolean[6][6];
        for (int i = 0; i < 6; i++) {
            g.createEdge(n[i], n[(i + 1) % 6]);
            // adj records each edge in both directions, so the pair loop below, which only visits
            // j greater than i, finds it either way.
            adj[i][(i + 1) % 6] = adj[(i + 1) % 6][i] = true;
        }
        g.createEdge(n[0], n[3]);
        g.createEdge(n[1], n[4]);
        // The ring gives six linked pairs and the chords two more, which leaves seven of the
        // fifteen pairs unlinked.
        adj[0][3] = adj[3][0] = adj[1][4] = adj[4][1] = true;

        OrganicLayouter layouter = new OrganicLayouter();
        layouter.setDeterministic(true);
        layouter.doLayout(g);

        double near = 0, far = 0;
        int nearCount = 0, farCount = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = i + 1; j < 6; j++) {
                assertFalse("boxes " + i + " and " + j + " overlap", overlap(g.getNodeBox(n[i]), g.getNodeBox(n[j])));
                if (adj[i][j]) { near += distance(g, n[i], n[j]); nearCount++; }
                else { far += distance(g, n[i], n[j]); farCount++; }
            }
        }
        // Compares mean distances: on average the eight linked pairs must be closer than the seven
        // unlinked ones.
        assertTrue(near / nearCount < far / farCount);
    }

    @Test
    public void groupNodeIsFittedAroundItsChildrenAfterTheLayout() {
        Graph g = new Graph();
        Node group = g.createNode();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.createEdge(a, b);
        g.createEdge(b, c);
        // isGroup marks the group node with a boolean, and parent maps a and b to it; c has no
        // entry, so it stays outside the group.
        app.graph.NodeMap isGroup = g.createNodeMap();
        app.graph.NodeMap parent = g.createNodeMap();
        isGroup.setBool(group, true);
        parent.set(a, group);
        parent.set(b, group);
        g.addDataProvider(app.layout.grouping.GroupingKeys.groupKey, isGroup);
        g.addDataProvider(app.layout.grouping.GroupingKeys.parentNodeIdKey, parent);

        OrganicLayouter layouter = new OrganicLayouter();
        layouter.setDeterministic(true);
        layouter.doLayout(g);

        NodeBox box = g.getNodeBox(group);
        Node[] children = {a, b};
        for (int i = 0; i < children.length; i++) {
            NodeBox child = g.getNodeBox(children[i]);
            // Strict containment: each child box must lie inside the group's border, not on it.
            assertTrue(child.x > box.x && child.y > box.y
                && child.x + child.width < box.x + box.width && child.y + child.height < box.y + box.height);
        }
        assertFalse(overlap(g.getNodeBox(a), g.getNodeBox(c)) || overlap(g.getNodeBox(b), g.getNodeBox(c)));
    }
}
