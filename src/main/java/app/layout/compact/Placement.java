package app.layout.compact;

/**
 * The point a node is placed at.
 */
public class Placement
{
    private final double x;
    
    private final double y;
    
    
    /**
     * Immutable, so moving a node means putting a new Placement into the context.
     */
    public Placement(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
    
    
    public double x(){ return x; }
    
    
    public double y(){ return y; }
}
