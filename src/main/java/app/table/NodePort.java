package app.table;

/** A port drawn on a node; its parts come from a PortConfiguration (see NodePortRegistry). */
public class NodePort {
    /**
     * This stays null until code in this package assigns it.
     */
    PortConfiguration configuration;

    public PortConfiguration getConfiguration() {
        return configuration;
    }
}
