package app.layout.compact;

/**
 * One iteration of an iterative layout: its number from 0, the time spent so far in milliseconds,
 * and the measures of the layout after it.
 */
public class Step
{
    private final int iteration;
    
    private final long elapsed;
    
    private final LayoutMetrics metrics;
    
    
    /**
     * The metrics object is kept by reference, not copied, and the other values are stored as
     * given.
     */
    public Step(int iteration, long elapsed, LayoutMetrics metrics)
    {
        this.iteration = iteration;
        this.elapsed = elapsed;
        this.metrics = metrics;
    }
    
    
    public int iteration(){ return iteration; }
    
    
    public long elapsed(){ return elapsed; }
    
    
    public LayoutMetrics metrics(){ return metrics; }
}
