package diagram.layout.placement;

/**
 * The placement row a layer may be bound to.
 */
public class Row {
}
