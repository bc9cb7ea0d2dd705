package app.table;

import app.table.mode.ModeManager;
import java.util.ArrayList;
import java.util.List;

/** An editor mode of a view; activate() installs its handlers. */
abstract class CreationMode {
    final GraphTable view;
    final ModeManager manager;
    final int modifiers;
    final List handlers = new ArrayList();

    CreationMode(GraphTable view, ModeManager manager, int modifiers) {
        this.view = view;
        this.manager = manager;
        this.modifiers = modifiers;
    }

    /**
     * Each subclass decides which handlers it installs.
     */
    abstract void activate();
}
