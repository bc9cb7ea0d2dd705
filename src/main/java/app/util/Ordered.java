package app.util;

/** Marker for comparators and comparables that define an order. */
public interface Ordered {
}
