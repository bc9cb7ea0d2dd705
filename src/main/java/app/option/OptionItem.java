package app.option;

import java.util.ArrayList;
import java.util.List;

/** One named option: its value, the choices or range it allows, and whether it is enabled. */
public class OptionItem {
    private final String name;
    private Object value;
    private final String[] choices;
    private final Number min;
    private final Number max;
    private boolean enabled = true;
    private String section;
    /** Pairs (value, dependent item): the dependent is enabled while this item has that value. */
    private final List conditions = new ArrayList();

    public OptionItem(String name, Object value, String[] choices, Number min, Number max) {
        this.name = name;
        this.choices = choices;
        this.min = min;
        this.max = max;
        // Runs the checks, so an invalid initial value makes construction fail; conditions is
        // already empty and non-null by then.
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value; a value outside the choices or the range throws IllegalArgumentException. */
    public void setValue(Object v) {
        // Without choices any value passes; with choices, even null must be among them.
        if (choices != null && !java.util.Arrays.asList(choices).contains(v)) {
            throw new IllegalArgumentException(name + ": no choice " + v);
        }
        // The range applies only to Numbers and only when min is set; max must then be set as
        // well.
        if (v instanceof Number && min != null
                && (((Number) v).doubleValue() < min.doubleValue() || ((Number) v).doubleValue() > max.doubleValue())) {
            throw new IllegalArgumentException(name + ": " + v + " out of [" + min + ", " + max + "]");
        }
        // Stored only after both checks pass, so a rejected value leaves the item and its
        // dependents unchanged.
        value = v;
        // conditions alternates value and dependent, hence the step of two.
        for (int i = 0; i < conditions.size(); i += 2) {
            ((OptionItem) conditions.get(i + 1)).setEnabled(conditions.get(i).equals(v));
        }
    }

    public String[] getChoices() {
        return choices;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSection() {
        return section;
    }

    void setSection(String section) {
        this.section = section;
    }

    /** Enables dependent only while this item's value equals value. */
    public void enableOn(Object value, OptionItem dependent) {
        conditions.add(value);
        conditions.add(dependent);
        // value must not be null, since equals is called on it.
        dependent.setEnabled(value.equals(this.value));
    }
}
