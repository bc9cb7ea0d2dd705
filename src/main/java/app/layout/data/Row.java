package app.layout.data;

/**
 * A row of layout configuration data.
 */
public class Row {
}
