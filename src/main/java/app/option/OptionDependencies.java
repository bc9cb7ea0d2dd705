package app.option;

/** Enables items of a set depending on the values of other items. */
public class OptionDependencies {
    private final OptionSet options;

    public OptionDependencies(OptionSet options) {
        this.options = options;
    }

    public void enableOnValue(OptionItem controller, Object value, OptionItem dependent) {
        // The dependent is enabled or disabled at once from the controller's current value.
        controller.enableOn(value, dependent);
    }
}
