package app.option;

import app.options.OptionHandler;

/** An option handler whose items are sorted into titled sections. */
public class OptionSet extends OptionHandler {
    private String section;

    public OptionSet(String name) {
        super(name);
    }

    /** Items added from now on belong to the section of this title. */
    public void addSection(String title) {
        // Items added before any section is named get a null section.
        section = title;
    }

    public OptionItem addDouble(String name, double value) {
        // No choices and no range, so setValue's checks accept any value.
        return add(new OptionItem(name, new Double(value), null, null, null));
    }

    public OptionItem addInt(String name, int value) {
        return add(new OptionItem(name, new Integer(value), null, null, null));
    }

    protected OptionItem add(OptionItem item) {
        // The section is set before super.add, so the item already carries it when the handler
        // receives it.
        item.setSection(section);
        return super.add(item);
    }
}
