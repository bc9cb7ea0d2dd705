package app.table;

/** The handler of a mode that creates nodes. */
class NodeCreationHandler {
    final CreationMode mode;

    NodeCreationHandler(CreationMode mode) {
        this.mode = mode;
    }
}
