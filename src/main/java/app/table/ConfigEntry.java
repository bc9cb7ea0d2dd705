/*
 * Holds a named edge realizer configuration as one public, mutable field per part interface. Every
 * part starts null until assigned.
 */
package app.table;

/** A named edge realizer configuration: one part per interface. */
public class ConfigEntry {
    /**
     * The only field fixed at construction.
     */
    public final String name;
    public EdgePainter painter;
    public ArrowPainter arrowPainter;
    public ContainsTest containsTest;
    public IntersectionTest intersectionTest;
    public BoundsUnion boundsUnion;
    public PathCalculator pathCalculator;
    public PortHandler portHandler;
    public LabelHandler labelHandler;
    public SelectionHandler selectionHandler;
    public UserDataHandler userDataHandler;
    public BendHandler bendHandler;
    public BendPainter bendPainter;
    public HotSpotPainter hotSpotPainter;
    public InitHandler initHandler;
    public CopyHandler copyHandler;
    public DisposeHandler disposeHandler;

    public ConfigEntry(String name) {
        this.name = name;
    }
}
