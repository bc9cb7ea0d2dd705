package app.solver;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * Minimum-cost flow, solved for its node potentials. The capacity of an edge is the least potential
 * difference from its source to its target, and its cost weighs that difference: solve finds
 * integer potentials p with p(target) - p(source) >= capacity(e) on every edge that minimise the
 * sum of cost(e) * (p(target) - p(source)). These are the duals of a minimum-cost flow in which
 * every edge sends cost(e) units from its source to its target and a unit on an edge gains its
 * capacity. The flow is found with successive shortest paths. Of the optimal potentials, the largest
 * are returned: each node lies as far along as its successors allow, and nodes without successors
 * get 0. The graph must have no cycle of positive capacity (see Feasibility).
 */
public class FlowSolver {
    /**
     * A quarter of the maximum, so adding a distance to a few lengths or potentials cannot
     * overflow.
     */
    private static final long INFINITE = Long.MAX_VALUE / 4;

    private FlowSolver() {}

    public static void solve(Graph graph, NodeMap potentials, EdgeMap costs, EdgeMap capacities) {
        Node[] nodes = graph.getNodeArray();
        Edge[] edges = graph.getEdgeArray();
        int n = nodes.length;
        int m = edges.length;

        int[] from = new int[m];
        int[] to = new int[m];
        long[] length = new long[m];
        long[] flow = new long[m];

        // excess > 0: units still to send; excess < 0: units still to receive
        long[] excess = new long[n];
        int[] outCount = new int[n];
        int[] inCount = new int[n];

        for (int e = 0; e < m; e++) {
            from[e] = edges[e].source().index();
            to[e] = edges[e].target().index();
            length[e] = capacities.getInt(edges[e]);

            // The cost becomes supply at the source and equal demand at the target, so all
            // supplies and demands together sum to zero.
            long units = costs.getInt(edges[e]);
            excess[from[e]] += units;
            excess[to[e]] -= units;

            outCount[from[e]]++;
            inCount[to[e]]++;
        }

        int[][] out = new int[n][];
        int[][] in = new int[n][];

        for (int v = 0; v < n; v++) {
            out[v] = new int[outCount[v]];
            in[v] = new int[inCount[v]];
            // The counts are reset so the next loop can use them as fill positions.
            outCount[v] = 0;
            inCount[v] = 0;
        }

        for (int e = 0; e < m; e++) {
            out[from[e]][outCount[from[e]]++] = e;
            in[to[e]][inCount[to[e]]++] = e;
        }

        // A unit on edge e costs -length[e]; the reverse of a used edge costs +length[e]. The
        // potentials pi keep every reduced cost cost + pi(u) - pi(v) of the residual network
        // non-negative; they start as shortest distances (Bellman-Ford from all nodes at once).
        long[] pi = new long[n];

        // There is no positive-capacity cycle, so distances settle within n - 1 rounds; the loop
        // stops early once a round changes nothing.
        for (int round = 0; round < n; round++) {
            boolean changed = false;

            for (int e = 0; e < m; e++) {
                if (pi[from[e]] - length[e] < pi[to[e]]) {
                    pi[to[e]] = pi[from[e]] - length[e];
                    changed = true;
                }
            }

            if (!changed) break;
        }

        long[] dist = new long[n];
        boolean[] settled = new boolean[n];
        int[] predEdge = new int[n];
        boolean[] predForward = new boolean[n];

        while (true) {
            // Dijkstra from every node that still has units to send
            for (int v = 0; v < n; v++) {
                // All nodes with supply start at 0, as if from one common source.
                dist[v] = excess[v] > 0 ? 0 : INFINITE;
                settled[v] = false;
                predEdge[v] = -1;
            }

            int target = -1;
            long farthest = 0;

            while (true) {
                int u = -1;

                for (int v = 0; v < n; v++)
                    if (!settled[v] && dist[v] < INFINITE && (u < 0 || dist[v] < dist[u])) u = v;

                if (u < 0) break;

                settled[u] = true;
                farthest = dist[u];

                // Nodes are settled in order of distance, so the first one with demand is the
                // nearest.
                if (excess[u] < 0 && target < 0) target = u;

                for (int i = 0; i < out[u].length; i++) {
                    int e = out[u][i];
                    // Forward edges have no flow limit, so every edge is always usable forward.
                    long d = dist[u] - length[e] + pi[u] - pi[to[e]];

                    if (d < dist[to[e]]) {
                        dist[to[e]] = d;
                        predEdge[to[e]] = e;
                        predForward[to[e]] = true;
                    }
                }

                for (int i = 0; i < in[u].length; i++) {
                    int e = in[u][i];

                    // The reverse of an edge exists only while the edge carries flow.
                    if (flow[e] == 0) continue;

                    long d = dist[u] + length[e] + pi[u] - pi[from[e]];

                    if (d < dist[from[e]]) {
                        dist[from[e]] = d;
                        predEdge[from[e]] = e;
                        predForward[from[e]] = false;
                    }
                }
            }

            // No demand can be reached from any supply, so the flow is final.
            if (target < 0) break;

            // Unsettled nodes get the largest settled distance, which keeps every reduced cost
            // non-negative for the next round.
            for (int v = 0; v < n; v++) pi[v] += settled[v] ? dist[v] : farthest;

            // the path back from the target to its source, and how much it can carry
            long amount = -excess[target];
            int source = target;

            while (predEdge[source] >= 0) {
                int e = predEdge[source];

                // Only reverse steps limit the amount, since forward edges are uncapacitated.
                if (!predForward[source]) amount = Math.min(amount, flow[e]);

                source = predForward[source] ? from[e] : to[e];
            }

            // Also limited by the source's remaining supply, e.g. supply 3, demand 5, no reverse
            // step: amount 3.
            amount = Math.min(amount, excess[source]);

            for (int v = target; predEdge[v] >= 0;) {
                int e = predEdge[v];

                if (predForward[v]) {
                    flow[e] += amount;
                    v = from[e];
                }
                else {
                    flow[e] -= amount;
                    v = to[e];
                }
            }

            excess[source] -= amount;
            excess[target] += amount;
        }

        // Largest optimal potentials: minus the longest residual path from each node, where an edge
        // counts its capacity and the reverse of a used edge minus its capacity.
        long[] reach = new long[n];

        for (int round = 0; round <= n; round++) {
            boolean changed = false;

            for (int e = 0; e < m; e++) {
                // This enforces p(target) - p(source) >= capacity, with reach = -p.
                if (reach[to[e]] + length[e] > reach[from[e]]) {
                    reach[from[e]] = reach[to[e]] + length[e];
                    changed = true;
                }

                // A used edge must be tight, so its difference is exactly the capacity and the
                // reverse bound holds too.
                if (flow[e] > 0 && reach[from[e]] - length[e] > reach[to[e]]) {
                    reach[to[e]] = reach[from[e]] - length[e];
                    changed = true;
                }
            }

            if (!changed) break;
        }

        // reach starts at 0, so nodes with no outgoing path get potential 0. The value must fit an
        // int.
        for (int v = 0; v < n; v++) potentials.setInt(nodes[v], (int)-reach[v]);
    }
}
