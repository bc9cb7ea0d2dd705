package app.options;

/** Enables options of a handler depending on the values of other options. */
public class OptionDependencies {
    private final OptionHandler options;

    public OptionDependencies(OptionHandler options) {
        this.options = options;
    }

    /** The option named dependent is enabled only while the option named controller has value. */
    public void enableOn(String controller, Object value, String dependent) {
        // Both names must already be added, or getItem throws IllegalArgumentException before
        // anything is linked.
        options.getItem(controller).enableOn(value, options.getItem(dependent));
    }
}
