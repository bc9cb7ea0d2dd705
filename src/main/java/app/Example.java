/*
 * This command-line driver loads a layouter by class name, builds a graph from an edge file and
 * prints the laid-out node boxes and edge bends. The graph is complete before doLayout runs. The
 * two maps, name to node and node to name, are filled together only through node(), so every
 * printed node and edge end resolves to its input name.
 */
package app;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Cursor;
import app.layout.Graph;
import app.layout.LayoutContext;
import app.layout.NodeBox;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a graph (one line "A B" per edge), runs the layouter named by the first argument on it and
 * prints the result: one line per node (name, x, y, width, height), one line per edge (its path).
 * Usage: java app.Example LAYOUTER_CLASS GRAPH_FILE
 */
public class Example {
    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: java app.Example LAYOUTER_CLASS GRAPH_FILE");
            System.exit(1);
        }
        LayoutContext layouter;
        try {
            // newInstance needs a no-argument constructor, and the cast fails for a class that is
            // not a LayoutContext; either failure ends the run.
            layouter = (LayoutContext) Class.forName(args[0]).newInstance();
        } catch (Exception e) {
            System.err.println("no layouter class " + args[0] + ": " + e);
            System.exit(1);
            // Unreachable after exit, but it lets the compiler treat layouter as definitely
            // assigned.
            return;
        }
        Graph graph = new Graph();
        Map names = new HashMap();
        Map nodes = new HashMap();
        try {
            BufferedReader in = new BufferedReader(new FileReader(args[1]));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Trimming first stops leading spaces from giving an empty first token: "  A   B "
                // splits to ["A", "B"], while a blank line or one with three tokens is skipped.
                String[] ends = line.trim().split("\\s+");
                if (ends.length == 2) {
                    // A line "A A" yields one node and a self-loop.
                    graph.createEdge(node(graph, ends[0], nodes, names), node(graph, ends[1], nodes, names));
                }
            }
            in.close();
        } catch (IOException e) {
            System.err.println("cannot read " + args[1] + ": " + e.getMessage());
            System.exit(1);
        }
        layouter.doLayout(graph);
        for (Cursor c = graph.nodes(); c.ok(); c.next()) {
            NodeBox b = graph.getNodeBox(c.node());
            System.out.println(names.get(c.node()) + " " + b.x + " " + b.y + " " + b.width + " " + b.height);
        }
        for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
            Edge e = c.edge();
            StringBuffer line = new StringBuffer(names.get(e.source()) + " -> " + names.get(e.target()) + ":");
            for (java.util.Iterator it = graph.bendsOf(e).iterator(); it.hasNext();) {
                Point p = (Point) it.next();
                line.append(" (").append(p.x).append(", ").append(p.y).append(")");
            }
            System.out.println(line);
        }
    }

    /**
     * Returns the node for the name, creating it on first sight with a 30 by 30 size. Repeated
     * names reuse it, so a repeated line gives parallel edges.
     */
    private static Node node(Graph graph, String name, Map nodes, Map names) {
        Node n = (Node) nodes.get(name);
        if (n == null) {
            n = graph.createNode();
            graph.setSize(n, 30, 30);
            nodes.put(name, n);
            names.put(n, name);
        }
        return n;
    }
}
