/*
 * Keeps named port configurations in a single shared registry. register builds a PortConfiguration
 * from a map keyed by class, applyTo assigns a registered configuration to a NodePort, and lookup
 * returns one component of a configuration by class key. Names are the map keys, so registering an
 * existing name replaces its configuration.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry that holds named configurations of node-port components.
 * A configuration registered here can be assigned to a {@link NodePort} by its name.
 */
public final class NodePortRegistry {
    final Map entries;

    /**
     * A read-only view of the live key set, so callers see later register and unregister calls but
     * cannot change the names through it.
     */
    final Set entryView;

    /**
     * Created with the name "DEFAULT" but never put into entries, so applyTo and lookup cannot
     * find it by that name.
     */
    final PortConfiguration defaultEntry;

    private NodePortRegistry() {
        final long __t__ = fingerprint ^ 0x215295965508L;

        this.entries = new HashMap();
        this.entryView = Collections.unmodifiableSet(entries.keySet());
        this.defaultEntry = new PortConfiguration("DEFAULT");
    }

    public Map newEntryMap() {
        return new HashMap();
    }

    /**
     * Each component is taken from the map by its class key; a missing key leaves that component
     * null rather than failing.
     */
    public void register(String n, Map customConfig) {
        final long __t__ = fingerprint ^ 0x74314a08e704L;

        PortConfiguration config = new PortConfiguration(n);

        config.drComponent = ((dr) customConfig.get(dr.class));
        config.jRComponent = ((jR) customConfig.get(jR.class));
        config.bPComponent = ((bP) customConfig.get(bP.class));
        config.dbComponent = ((db) customConfig.get(db.class));
        config.c8Component = ((c8) customConfig.get(c8.class));
        config.eZComponent = ((eZ) customConfig.get(eZ.class));
        config.i3Component = ((i3) customConfig.get(i3.class));

        entries.put(n, config);
    }

    public void unregister(String n) {
        entries.remove(n);
    }

    public Set getNames() {
        return entryView;
    }

    public void applyTo(NodePort p, String configName) {
        final long __t__ = fingerprint ^ 0x2e90c5eb4285L;

        PortConfiguration config = ((PortConfiguration) entries.get(configName));

        // An unknown name throws, where lookup returns null for the same case.
        if (config == null) {
            throw new IllegalArgumentException("NodePort configuration does not exist: "
                                               + "\"" + configName + "\"");
        }

        if (p.configuration != config) {
            p.configuration = config;
        }
    }

    /**
     * Keys are compared by identity against seven exact classes, so any other class, including a
     * subclass, gives null, as does an unknown configuration name.
     */
    public Object lookup(String cfg, Class key) {
        final long __t__ = fingerprint ^ 0x5a44a29bdacaL;

        PortConfiguration config = ((PortConfiguration) entries.get(cfg));

        if (config == null) {
            return null;
        }

        if (key == dr.class) {
            return config.drComponent;
        }

        if (key == jR.class) {
            return config.jRComponent;
        }

        if (key == bP.class) {
            return config.bPComponent;
        }

        if (key == db.class) {
            return config.dbComponent;
        }

        if (key == c8.class) {
            return config.c8Component;
        }

        if (key == eZ.class) {
            return config.eZComponent;
        }

        if (key == i3.class) {
            return config.i3Component;
        }

        return null;
    }

    PortConfiguration getDefaultEntry() {
        return defaultEntry;
    }

    /**
     * Declared above INSTANCE, so static initialization sets it before the constructor reads it;
     * moving INSTANCE above it would let the constructor see zero.
     */
    private static final long fingerprint =
        Fingerprint.register(2787922016085412517L, 2201726854502852903L, null).nextValue(125747914622605L);

    /** The registry of the application (the constructor is private). */
    public static final NodePortRegistry INSTANCE = new NodePortRegistry();
}
