package app.layout.edges;

import app.graph.DataAcceptor;
import app.graph.BoolDataProvider;
import app.graph.EdgeMap;
import app.graph.KeyedMap;
import app.graph.NodeMap;

/**
 * Data provider that returns one shared value object for every key.
 * The requested key is stored in that object before it is returned;
 * the primitive getters return false, 0.0 and 0.
 */
public class DefaultValueMap extends IntMapStore implements BoolDataProvider {
    // the delegate key provider
    private DataAcceptor keyProvider;

    // the delegate data provider
    private BoolDataProvider delegateMap;

    // default value
    private MappedIntAccessor defaultValue = new MappedIntAccessor(this);

    /**
     * Creates a new instance.
     * 
     * @param delegate
     *            the delegate key provider
     */
    public DefaultValueMap(KeyedMap delegate) {
       // The typed maps serve as both the key provider and the data provider.
       this(delegate, delegate);
    }

    /**
     * Creates a new instance.
     * 
     * @param delegate
     *            the delegate key provider
     */
    public DefaultValueMap(NodeMap delegate) {
        this(delegate, delegate);
     }
    

    /**
     * Creates a new instance.
     * 
     * @param delegate
     *            the delegate key provider
     */
    public DefaultValueMap(EdgeMap delegate) {
        this(delegate, delegate);
     }

    /**
     * Creates a new instance.
     * 
     * @param delegate
     *            the delegate key provider
     * @param pg
     *            the delegate data provider
     */
    public DefaultValueMap(DataAcceptor delegate,
            BoolDataProvider pg) {
        this.delegateMap = pg;
        this.keyProvider = delegate;
    }

    public Object get(Object key) {
        // One shared object is returned for every key. Each call overwrites its key, so an earlier
        // result now carries the latest key.
        defaultValue.key = key;
        return defaultValue;
    }

    /**
     * The primitive getters ignore the key and both delegates.
     */
    public boolean getBool(Object key) {
        return false;
    }

    public double getDouble(Object key) {
        return 0;
    }

    public int getInt(Object key) {
       return 0;
    }

    static BoolDataProvider delegateOf(DefaultValueMap to) {
        return to.delegateMap;
    }
    
    static DataAcceptor keyProviderOf(DefaultValueMap to) {
        return to.keyProvider;
    }

    BoolDataProvider provider() {
        return delegateMap;
    }

    DataAcceptor acceptor() {
        return keyProvider;
    }
}
