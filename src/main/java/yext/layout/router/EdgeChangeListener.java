package yext.layout.router;

import app.graph.Edge;

/** Told when edges are split into pieces or merged back, and when their labels change. */
public interface EdgeChangeListener {
    /**
     * replacements are the pieces the edge was split into.
     */
    void edgeSplit(Edge edge, Edge[] replacements);

    void edgesMerged(Edge[] removed, Edge replacedBy);

    /**
     * oldLabels are the labels the edge had before the change.
     */
    void labelsChanged(Edge edge, EdgeLabel[] labels, EdgeLabel[] oldLabels);

    void labelsRestored(Edge edge, EdgeLabel[] labels, EdgeLabel[] oldLabels);
}
