package app.graph;

/** The module that creates the edge filters; the filters keep it and call nothing on it. */
class EdgeFilterOwner {
}
