/*
 * Keeps named node configurations, each a bundle of implementation objects keyed by class, and
 * attaches them to NodeStyle objects. Callers fill a map from createConfigMap, pass it to register
 * under a name, and later apply that name to a node with applyConfig. Lookup and applyConfig read
 * the same name-to-config map that register and unregister change. Attaching a configuration
 * always goes through refreshNode, so the node is reconfigured, updated and invalidated in that
 * order.
 */
package app.table;

import a.a.b.r;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class NodeRealizerRegistry {
    private static final long key = Fingerprint.register(3662581726833868645L, 6462304903918883712L, null).nextValue(186800712311318L);
    /** The registry of the application (the constructor is private). */
    public static final NodeRealizerRegistry INSTANCE = new NodeRealizerRegistry();
    /**
     * Never stored in the name map, so it is not listed by getConfigNames and cannot be found
     * through lookup or getConfig by name.
     */
    private final NodeConfig defaultConfig = new NodeConfig("DEFAULT");
    Map configs;
    /**
     * Read-only live view of the map's keys, so it reflects later register and unregister calls
     * without being rebuilt.
     */
    Set configNames;

    private NodeRealizerRegistry() {
        long l = key ^ 0x52AEC5D43ACDL;
        this.configs = new HashMap();
        this.configNames = Collections.unmodifiableSet(this.configs.keySet());
    }

    public Map createConfigMap() {
        // Each call returns a new empty map, meant to be filled with Class keys and implementation
        // values before being passed to register.
        return new HashMap();
    }

    /**
     * A name that is already present is replaced. Nodes holding the old config object keep it
     * until applyConfig runs on them again.
     */
    public void register(String configName, Map map) {
        NodeConfig nodeConfig = createConfig(configName, map);
        this.configs.put(configName, nodeConfig);
    }

    // Returns the implementation stored for the given type in the named configuration, or null.
    public Object lookup(String configName, Class type) {
        long l = key ^ 0xA6A06162380L;
        NodeConfig config = (NodeConfig)this.configs.get(configName);
        if (config == null) {
            return null;
        } else if (type == kw.class) {
            return config.kwImpl;
        } else if (type == B.class) {
            return config.bImpl;
        } else if (type == fF.class) {
            return config.fFImpl;
        } else if (type == aL.class) {
            return config.aLImpl;
        } else if (type == k6.class) {
            return config.k6Impl;
        } else if (type == bs.class) {
            return config.bsImpl;
        } else if (type == gH.class) {
            return config.gHImpl;
        } else if (type == a1.class) {
            return config.a1Impl;
        } else if (type == iM.class) {
            return config.iMImpl;
        } else if (type == ho.class) {
            return config.hoImpl;
        } else if (type == V.class) {
            return config.vImpl;
        } else if (type == r.class) {
            return config.rImpl;
        } else if (type == bm.class) {
            return config.bmImpl;
        } else if (type == jQ.class) {
            return config.jQImpl;
        } else if (type == gL.class) {
            return config.gLImpl;
        } else if (type == eM.class) {
            return config.eMImpl;
        } else {
            // Any class not matched above, including null, yields null.
            return type == dl.class ? config.dlImpl : null;
        }
    }

    NodeConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    NodeConfig getConfig(String configName) {
        long l = key ^ 0x30E5A8FC5D20L;
        NodeConfig config = (NodeConfig)this.configs.get(configName);
        if (config == null) {
            throw new IllegalArgumentException(new StringBuffer().append("Given configuration for GenericNodeRealizer does not exist: \"").append(configName).append('"').toString());
        } else {
            return config;
        }
    }

    /**
     * Unknown names throw IllegalArgumentException via getConfig. The reference comparison skips
     * the refresh when the node already holds this exact object. Re-registering a name creates a
     * new object, so a refresh runs.
     */
    public void applyConfig(NodeStyle node, String configName) {
        NodeConfig config = this.getConfig(configName);
        if (node.configuration != config) {
            node.configuration = config;
            refreshNode(node);
        }

    }

    public Set getConfigNames() {
        return this.configNames;
    }

    /**
     * Removing an unknown name does nothing, and nodes that already hold the removed config keep
     * it.
     */
    public void unregister(String configurationName) {
        this.configs.remove(configurationName);
    }

    static void refreshNode(NodeStyle node) {
        // The jQ entry, if present, is called before updateFromConfiguration, so the update sees
        // what configure set.
        jQ configurator = node.configuration.jQImpl;
        if (configurator != null) {
            configurator.configure(node);
        }

        node.updateFromConfiguration();
        node.invalidate();
    }

    /**
     * The new config is attached only to this node and never added to the registry, so its name
     * need not be registered.
     */
    static void configureNode(NodeStyle node, String configName, Map map) {
        node.configuration = createConfig(configName, map);
        refreshNode(node);
    }

    /**
     * A key missing from the map leaves that field null. A value of the wrong type throws
     * ClassCastException. The map is only read, not kept.
     */
    private static NodeConfig createConfig(String configName, Map map) {
        long l = key ^ 0x570CD0614B64L;
        NodeConfig config = new NodeConfig(configName);
        config.kwImpl = (kw)map.get(kw.class);
        config.bImpl = (B)map.get(B.class);
        config.fFImpl = (fF)map.get(fF.class);
        config.aLImpl = (aL)map.get(aL.class);
        config.k6Impl = (k6)map.get(k6.class);
        config.bsImpl = (bs)map.get(bs.class);
        config.gHImpl = (gH)map.get(gH.class);
        config.a1Impl = (a1)map.get(a1.class);
        config.iMImpl = (iM)map.get(iM.class);
        config.hoImpl = (ho)map.get(ho.class);
        config.vImpl = (V)map.get(V.class);
        config.rImpl = (r)map.get(r.class);
        config.bmImpl = (bm)map.get(bm.class);
        config.jQImpl = (jQ)map.get(jQ.class);
        config.gLImpl = (gL)map.get(gL.class);
        config.eMImpl = (eM)map.get(eM.class);
        config.dlImpl = (dl)map.get(dl.class);
        return config;
    }

}
