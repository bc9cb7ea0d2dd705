package app.layout.grid;

/**
 * A row of a partition grid: its upper border (position) and its height (size).
 */
public interface Row {
    public abstract double getPosition();

    public abstract void setPosition(double position);

    public abstract double getSize();

    public abstract void setSize(double size);

    public abstract double y();

    public abstract double height();
}
