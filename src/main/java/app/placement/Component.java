package app.placement;

import app.graph.EntryList;

/** A group of label candidates that conflict with one another. */
class Component {
    private final EntryList labels = new EntryList();

    EntryList labels() {
        return labels;
    }

    public String toString() {
        // Prints "Component" followed by the label list's own text.
        return "Component" + labels;
    }
}
