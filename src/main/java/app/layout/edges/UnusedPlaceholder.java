package app.layout.edges;

// Empty class without members.
class UnusedPlaceholder {
}
