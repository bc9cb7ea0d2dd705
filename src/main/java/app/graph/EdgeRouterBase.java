package app.graph;

import app.layout.LayoutContext;
import app.option.OptionSet;
import app.options.OptionHandler;
import app.table.GraphTable;
import app.table.GraphView;

import java.util.HashMap;
import java.util.Map;

/**
 * An option-driven layout module. Its options are built on first use by the module's hook
 * (createDefaultOptions, which by default asks buildOptions). start(graph) runs the module's run
 * hook (runLayout, which by default calls runRouting) on an editor graph; the hook hands its
 * layouter to launchLayouter, which lays out the editor graph and refreshes its view.
 */
public abstract class EdgeRouterBase {
    private final String name;
    private boolean configurable;
    private OptionHandler options;
    private GraphTable graph;
    private final Map backups = new HashMap();

    protected EdgeRouterBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    /** The options, built by createDefaultOptions on the first call. */
    public OptionHandler getOptionHandler() {
        if (options == null) {
            // Built once per module and kept across runs.
            options = createDefaultOptions();
        }
        return options;
    }

    public OptionSet getOptionSet() {
        // Assumes the options are an OptionSet. An override of createDefaultOptions returning
        // another type makes this throw ClassCastException.
        return (OptionSet) getOptionHandler();
    }

    public OptionHandler createDefaultOptions() {
        return buildOptions();
    }

    protected OptionSet buildOptions() {
        return new OptionSet(getName());
    }

    /** The editor graph of the current run. */
    public GraphTable getGraph() {
        return graph;
    }

    /** Runs the module on the given editor graph. A null graph throws IllegalArgumentException. */
    public void start(GraphTable graph) {
        if (graph == null) {
            throw new IllegalArgumentException(name + ": no graph");
        }
        // Builds the options before the run, so the run hook finds them ready.
        getOptionHandler();
        this.graph = graph;
        try {
            runLayout();
        } finally {
            // Cleared even when the run throws, so getGraph is null outside start.
            this.graph = null;
        }
    }

    public void runLayout() {
        runRouting();
    }

    protected void runRouting() {
    }

    /** Lays out the editor graph with the layouter, then refreshes the graph's view, if it has one. */
    protected void launchLayouter(LayoutContext layouter) {
        // Needs the run's graph, so it works only from inside start's run hook.
        graph.firePreEvent();
        try {
            layouter.doLayout(graph);
        } finally {
            // The post event follows even when the layout throws; the view refresh runs only after
            // a normal return.
            graph.firePostEvent();
        }
        if (getView(this) != null) {
            new LayoutTask(this).run();
        }
    }

    /** The view of the host's graph, or null. */
    static GraphView getView(EdgeRouterBase host) {
        return host.graph == null ? null : host.graph.getCurrentView();
    }

    /** Keeps the graph's provider under key (null too) until restoreDataProvider. */
    protected void backupDataProvider(GraphTable graph, Object key) {
        // A second backup of the same key replaces the first; a null provider is kept as null.
        backups.put(key, graph.getDataProvider(key));
    }

    /** Puts the provider kept under key back, or removes the key if there was none. */
    protected void restoreDataProvider(GraphTable graph, Object key) {
        // remove returns null both for a stored null and for no backup, so either way the key is
        // removed.
        BoolDataProvider old = (BoolDataProvider) backups.remove(key);
        if (old == null) {
            graph.removeDataProvider(key);
        } else {
            graph.addDataProvider(key, old);
        }
    }
}
