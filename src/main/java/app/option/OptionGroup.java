/*
 * Holds string-keyed attributes and an ordered list of option items for one group.
 */
package app.option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Items shown together, with attributes such as "OptionGroup.title". */
public class OptionGroup {
    private final Map attributes = new HashMap();
    private final List items = new ArrayList();

    public void setAttribute(String key, Object value) {
        // Setting a key again replaces its earlier value.
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        // Gives null for a key that was never set.
        return attributes.get(key);
    }

    public OptionItem addItem(OptionItem item) {
        // The same item can be added more than once.
        items.add(item);
        return item;
    }

    public List getItems() {
        return items;
    }
}
