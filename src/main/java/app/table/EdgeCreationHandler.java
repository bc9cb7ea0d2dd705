package app.table;

/** The handler of a mode that creates edges. */
class EdgeCreationHandler {
    final CreationMode mode;

    EdgeCreationHandler(CreationMode mode) {
        // The mode is fixed when the handler is built.
        this.mode = mode;
    }
}
