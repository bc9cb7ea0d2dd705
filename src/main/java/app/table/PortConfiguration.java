package app.table;

/** A named node port configuration: one part per interface. */
public class PortConfiguration {
    /**
     * Every part is null until assigned; only the name is fixed at construction.
     */
    public final String name;
    public dr drComponent;
    public jR jRComponent;
    public bP bPComponent;
    public db dbComponent;
    public c8 c8Component;
    public eZ eZComponent;
    public i3 i3Component;

    public PortConfiguration(String name) {
        this.name = name;
    }
}
