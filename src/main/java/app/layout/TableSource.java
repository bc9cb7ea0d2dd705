package app.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a table from nodes to the keys under which their data is stored.
 */
class TableSource implements MappingHost {
    private final Map table = new HashMap();

    /**
     * This returns the live map, not a copy, so changes show in the source.
     */
    static Map getTable(TableSource source) {
        return source.table;
    }
}
