package app.layout.compact;

/**
 * A stop test for an iterative layout: accepts tells whether to stop after the step, weight how far
 * the layout has come, from 0 to 1.
 */
public interface EdgeWeight
{
    /**
     * Used as progress by IterativeLayouter, which never lets progress fall back.
     */
    public abstract double weight(Step step);
    
    public abstract boolean accepts(Step step);
}
