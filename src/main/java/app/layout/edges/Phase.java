/*
 * A layout step run on a graph with its constraints and node sequence, either plainly or with a
 * LayoutGraph that supplies costs.
 */
package app.layout.edges;

import app.layout.Graph;

public interface Phase {
    void processWithCosts(Graph graph, ConstraintProvider constraintProvider, NodeSequence nodeSequence, LayoutGraph layoutGraph);

    void process(Graph graph, ConstraintProvider constraintProvider, NodeSequence nodeSequence);
}
