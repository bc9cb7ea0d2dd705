package app.layout;

import app.geom.Point;

/**
 * Coordinates plus a span and a limit. A limit of -1 marks it as not given.
 */
public class DoublePoint {

        double x;

        double y;

        double span;

        double limit;

        /**
         * Constructs a new point with the coordinates <code>( 0.0d, 0.0d)</code>.
         */
        public DoublePoint() {
                this(0.0d, 0.0d, 0.0d, -1.0d);
        }

        /**
         * Constructs a new point with the given coordinates.
         * 
         * @param x
         *            The x-coordinate
         * @param y
         *            The y-coordinate
         */
        public DoublePoint(double x, double y) {
                this(x, y, 0.0d, -1.0d);
        }

        /**
         * Constructs a new point with the given coordinates, span and limit.
         * 
         * @param x
         * @param y
         * @param span
         * @param limit
         */
        DoublePoint(double x, double y, double span, double limit) {
                this.x = x;
                this.y = y;
                this.span = span;
                this.limit = limit;
        }

        /**
         * Only x and y are carried over; span and limit are dropped.
         */
        public Point toPoint() {
                return new Point(this.x, this.y);
        }

        /**
         * Leaves span and limit unchanged.
         */
        public void setLocation(double x, double y) {
                this.x = x;
                this.y = y;
                
        }
        
        
}
