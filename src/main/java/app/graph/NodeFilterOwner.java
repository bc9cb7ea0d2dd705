package app.graph;

/** The module that creates the node filters; the filters keep it and call nothing on it. */
class NodeFilterOwner {
}
