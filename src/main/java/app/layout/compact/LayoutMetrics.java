package app.layout.compact;

import app.graph.Graph;

/**
 * Measures of an iterative layout at one step: its energy and its spread, each a fraction in
 * [0, 1], and the graph laid out.
 */
public class LayoutMetrics
{
    private final Graph graph;
    
    private final double energy;
    
    private final double spread;
    
    
    /**
     * Values are stored as given; nothing here checks that energy and spread lie in [0, 1].
     */
    public LayoutMetrics(Graph graph, double energy, double spread)
    {
        this.graph = graph;
        this.energy = energy;
        this.spread = spread;
    }
    
    
    public double energy(){ return energy; }
    
    
    public double spread(){ return spread; }
    
    
    public Graph graph(){ return graph; }
}
