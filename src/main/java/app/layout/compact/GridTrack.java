/*
 * Describes one grid column or row as a track whose position and size compaction rewrites, and
 * whose bounds and preferred size it reads.
 */
package app.layout.compact;

interface GridTrack
{
    public abstract double getUpperBound();
    
    public abstract double getLowerBound();
    
    public abstract double getPosition();
    
    public abstract void setPosition(double position);
    
    public abstract double getSize();
    
    public abstract void setSize(double size);
    
    public abstract double getPreferredSize();
}
