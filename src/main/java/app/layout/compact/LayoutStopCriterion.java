package app.layout.compact;

/**
 * Stops the layout once energy and spread are both below their fractions, or when a time or
 * iteration limit is reached. The weight method reports progress toward that point in [0, 1]. The
 * defaults are energy 0.03, spread 0.02 and at most 30000 ms (30 s).
 */
public class LayoutStopCriterion implements EdgeWeight
{
    /**
     * The energy fraction to stop layout below.
     */
    protected double lowFraction;
    
    /**
     * The spread fraction to stop layout below.
     */
    protected double highFraction;
    
    /**
     * The maximum number of iterations to perform before stop.
     */
    protected int maxIterations = Integer.MAX_VALUE;
    
    /**
     * The maximum time in milliseconds (ms) to spend before stopping.
     */
    protected long maxTime = 1000 * 30;
    
    /**
     * Exponentially smoothed progress. It carries over between calls and resets only at iteration
     * 0, so one instance should follow one layout run at a time.
     */
    private double smoothedScore;
    

    /**
     * Creates a stop criterion with the default energy/spread thresholds.
     */
    public LayoutStopCriterion(){ this(0.03, 0.02);  this.maxTime = 1000 * 30; }


    /**
     * Convenience constructor for specifying the energy/spread thresholds.
     */
    public LayoutStopCriterion(double lowFraction, double highFraction){
        this.lowFraction = lowFraction; this.highFraction = highFraction; }
    
    
    /**
     * Returns the energy threshold; the layout stops once both the energy and
     * the spread are below their thresholds.
     */
    public double getLowFraction(){ return lowFraction; }
    
    
    /**
     * Specifies the energy threshold; the layout stops once both the energy and
     * the spread are below their thresholds.
     */
    public void setLowFraction(double low){ this.lowFraction = low; }
    
    
    /**
     * Returns the spread threshold; the layout stops once both the energy and
     * the spread are below their thresholds.
     */
    public double getHighFraction(){ return highFraction; }
    
    
    /**
     * Specifies the spread threshold.
     */
    public void setHighFraction(double high){ this.highFraction = high; }
    
    
    /**
     * Returns the maximum number of iterations, steps in the layout refinement
     * to perform before stopping.
     */
    public int getMaxIterations(){ return maxIterations; }
    
    
    /**
     * Specifies the maximum number of iterations, steps in the layout refinement
     * to perform before stopping. Specify 0 to not use a max iterations limit.
     */
    public void setMaxIterations(int unlessManyIterations){
        // 0 is stored as Integer.MAX_VALUE, which both weight and accepts treat as no iteration
        // limit.
        if(unlessManyIterations == 0)
        {
            this.maxIterations = Integer.MAX_VALUE;
            
            if(!LayoutFlags.disabled) return;
        }
        
        this.maxIterations = unlessManyIterations;
    }
    
    
    /**
     * Returns the maximum time in milliseconds (ms), to spend in the layout
     * refinement process before stopping.
     */
    public long getMaxTime(){ return maxTime; }
    
    
    /**
     * Specifies the maximum time in milliseconds (ms), to spend in the layout
     * refinement process before stopping. Specify 0 to not use a max time limit.
     */
    public void setMaxTime(long unlessLongTime){
        // 0 is stored as Long.MAX_VALUE, which weight treats as no time limit.
        if(unlessLongTime == 0)
        {
            this.maxTime = Long.MAX_VALUE;
            
            if(!LayoutFlags.disabled) return;
        }
        
        this.maxTime = unlessLongTime;
    }
    
    
    public double weight(Step filter)
    {
        // Returns exactly 1 only when accepts holds; every other result is clamped below 1.
        if(accepts(filter)) return 1;
        
        if(filter.iteration() < 1) //reset the smoothing at the start
            smoothedScore = 0;
        
        //normalize each measure against its threshold
        double energyBound = 1 - lowFraction;
        LayoutMetrics metrics = filter.metrics();
        // Each factor is divided by 1 minus its threshold, so lowFraction + highFraction must stay
        // below 1 to keep the divisors positive. With the defaults the divisors are 0.97, 0.95 and
        // 0.98.
        double energyFactor = (1 - metrics.energy()) / energyBound;
        
        double spreadBound = 1 - (lowFraction + highFraction);
        double spreadFactor = (1 - (metrics.energy() + metrics.spread())) / spreadBound;
        
        double maxSpreadBound = 1 - highFraction;
        double maxSpreadFactor = (1 - metrics.spread()) / maxSpreadBound;
    
        // The weights sum to 1. Example with the defaults, energy 0.5 and spread 0.5: 0.4*0.515 +
        // 0.5*0 + 0.1*0.510 ≈ 0.257, which squares to about 0.066.
        double factor = 0.40 * (energyFactor);
        factor += 0.50 * (spreadFactor);
        factor += 0.10 * (maxSpreadFactor);
        factor = factor * factor;

        //bound against too many iterations
        double iterations = 0;
        
        // Fraction of the iteration budget used; for example, 250 of 1000 gives 0.25. Whichever of
        // score, iterations and time is furthest along wins.
        if(maxIterations < 1 || maxIterations == Integer.MAX_VALUE) {}
        else { iterations =  (double)filter.iteration() / maxIterations;  }

        //0 start, 1 end
        factor = Math.max(factor, iterations);

        //bound against too much time
        double elapsed = 0;
        if(maxTime <= 0 || maxTime == Long.MAX_VALUE) {}
        else { elapsed = (double)filter.elapsed() / maxTime; }
        
        //0 start, 1 end
        factor = Math.max(factor, elapsed);

        // new = 0.6*old + 0.4*factor, so a steady factor of 1 gives 0.4, then 0.64, then 0.784.
        smoothedScore = 0.60 * smoothedScore;
        smoothedScore += 0.40 * (factor);
        factor = smoothedScore;
        
        //clamp to [0, 1)
        if(factor< 0.0) factor = 0;
        if(factor > 1.0) factor = 0.9999999;
        
        return factor;
    }
    
    
    public boolean accepts(Step layout)
    {
        // A graph with fewer than 2 nodes stops at once. The time limit is strict (>), while the
        // iteration limit is inclusive (>=).
        return layout.metrics().graph().nodeCount() < 2 ||
            layout.elapsed() > maxTime ||
            layout.iteration() >= maxIterations ||
            (layout.metrics().energy() < lowFraction &&
             layout.metrics().spread() < highFraction);
    }
}
