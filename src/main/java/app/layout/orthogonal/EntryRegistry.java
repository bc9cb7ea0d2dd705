package app.layout.orthogonal;

import app.graph.EntryList;
import app.graph.ListCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps entries in a map and an {@link EntryList} to maintain order of elements. 
 */
class EntryRegistry {
	/** holds mapping of keys to entry cells */
	final Map entries = new HashMap();
	
	/** maintains the insertion order of the registered keys */
	final EntryList order = new EntryList();
	
	void clear() {
		entries.clear();
		order.clear();
	}
	
	/**
	 * Registering an existing key is a no-op, so the key keeps its first position in the order.
	 */
	void register(Object key) {
		if (!entries.containsKey(key)) {
			ListCell cell = order.addCell(key);
			entries.put(key, cell);
		}
	}
	
	/**
	 * Unknown keys are ignored, so the map and the order list always hold the same keys.
	 */
	void unregister(Object key) {
		if (entries.containsKey(key)) {
			ListCell cell = (ListCell)entries.remove(key);
			order.removeCell(cell);
		}
	}
	
	Iterator orderedIterator() {
		return order.iterator();
	}

	int size() {
		return entries.size();
	}

}
