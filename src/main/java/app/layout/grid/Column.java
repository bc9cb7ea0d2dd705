package app.layout.grid;

/**
 * A column of a partition grid: its left border (position) and its width (size).
 */
public interface Column {
    public abstract double getPosition();

    public abstract void setPosition(double position);

    public abstract double getSize();

    public abstract void setSize(double size);

    /**
     * Another read of the left border; Grid's tracks return their position here.
     */
    public abstract double x();

    /**
     * Another read of the size; Grid's tracks return their size here.
     */
    public abstract double width();
}
