package app.options;

import app.option.OptionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named store of typed options; each option is read back under the name it was added with. */
public class OptionHandler {
    private final String name;
    private final Map items = new LinkedHashMap();

    public OptionHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** An enumeration of strings; the value starts as values[index]. */
    public OptionItem addEnum(String name, String[] values, int index) {
        // values[index] must exist: an index out of range throws ArrayIndexOutOfBoundsException
        // and nothing is added.
        return add(new OptionItem(name, values[index], values, null, null));
    }

    public OptionItem addBool(String name, boolean value) {
        return add(new OptionItem(name, Boolean.valueOf(value), null, null, null));
    }

    public OptionItem addInt(String name, int value, int min, int max) {
        return add(new OptionItem(name, new Integer(value), null, new Integer(min), new Integer(max)));
    }

    protected OptionItem add(OptionItem item) {
        // A second item with the same name replaces the first, but keeps the first one's place in
        // the insertion order.
        items.put(item.getName(), item);
        return item;
    }

    /** The item of the name; an unknown name throws IllegalArgumentException. */
    public OptionItem getItem(String name) {
        OptionItem item = (OptionItem) items.get(name);
        if (item == null) {
            throw new IllegalArgumentException("no option " + name);
        }
        return item;
    }

    public List getItems() {
        // A copy in the order the options were first added, so changing the list leaves the
        // handler unchanged.
        return new ArrayList(items.values());
    }

    /** The value of the name, or null if there is no such option. */
    public Object get(String name) {
        OptionItem item = (OptionItem) items.get(name);
        return item == null ? null : item.getValue();
    }

    public void set(String name, Object value) {
        getItem(name).setValue(value);
    }

    public String getString(String name) {
        return (String) getItem(name).getValue();
    }

    public boolean getBool(String name) {
        return ((Boolean) getItem(name).getValue()).booleanValue();
    }

    public int getInt(String name) {
        // Any Number value is accepted; intValue truncates toward zero, e.g. 2.7 gives 2.
        return ((Number) getItem(name).getValue()).intValue();
    }

    public double getDouble(String name) {
        return ((Number) getItem(name).getValue()).doubleValue();
    }
}
