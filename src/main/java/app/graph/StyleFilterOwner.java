package app.graph;

/** The module that creates the style filters; the filters keep it and call nothing on it. */
class StyleFilterOwner {
}
