package app.table.mode;

/** Holds the editor modes of a view (see app.table.CreationMode). */
public class ModeManager {
}
