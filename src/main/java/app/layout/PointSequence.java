package app.layout;

import app.geom.Point;

/**
 * The layout of an edge: its bends (absolute) and its end points (relative to the node centres).
 */
public interface PointSequence {
    /**
     * The number of points getPoint reaches. The source and target points are read and set through
     * their own methods.
     */
    int size();

    int pointCount();

    Point getPoint(int i);

    Point get(int i);

    Point pointAt(int i);

    Point getSourcePoint();

    Point getTargetPoint();

    void setSourcePoint(Point p);

    void setTargetPoint(Point p);

    void addPoint(double x, double y);

    void add(double x, double y);

    void setEnds(double x, double y);

    void addPoint(Point p);

    void setPoint(int i, double x, double y);

    void set(int i, double x, double y);

    void clear();

    void clearPoints();

    Point lastPoint();
}
